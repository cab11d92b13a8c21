/*
 * Writes the complex tangent of the argument into the result value.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpTan extends BaseOp {
	public final void apply(Complex res, Complex a) {
		res.setTan(a);
	}
}
