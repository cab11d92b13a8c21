/*
 * Combines two complex values by taking the larger real part and the larger imaginary part
 * separately.
 */
package de.telnetec.geometry.formula;

import app.geometry.BinaryFunction;
import app.geometry.FigureBase;

import de.telnetec.math.Complex;

public class OpMaxFun extends FigureBase implements BinaryFunction{
	
	public final Complex combineComplex(Complex a,Complex b) {
		// The parts are compared independently, so 1+5i and 3+2i give 3+5i; a is overwritten and
		// returned.
		a.setComponents(Math.max(a.re,b.re),Math.max(a.im,b.im));
		return a;
	}

}
