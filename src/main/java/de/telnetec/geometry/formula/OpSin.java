/*
 * Sets in0 to the complex sine of in1 with Complex.setSin.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpSin extends BaseOp {
	public final void apply(Complex in0, Complex in1) {
		in0.setSin(in1);
	}
}
