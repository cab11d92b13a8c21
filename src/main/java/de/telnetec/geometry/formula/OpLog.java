/*
 * Writes the principal complex logarithm of c into result.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpLog extends BaseOp {

	public final void apply(Complex result, Complex c) {
		result.setLogPrincipal(c);
	}
}
