/*
 * Sets out from val through Complex.setExp.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpExp extends BaseOp {
	@Override
    public final void apply(Complex out, Complex val) {
		out.setExp(val);
	}
}
