/*
 * Takes the larger real part and, separately, the larger imaginary part, e.g. 1+5i and 3+2i give
 * 3+5i; result is updated in place and returned.
 */
package de.telnetec.geometry.formula;

import app.geometry.FormulaEvaluator;

import de.telnetec.math.Complex;

public class OpMax extends FormulaEvaluator {

	public final Complex combineComplex(Complex result, Complex c) {
		result.setComponents( Math.max(result.re, c.re), Math.max(result.im, c.im));
		return result;
	}
}
