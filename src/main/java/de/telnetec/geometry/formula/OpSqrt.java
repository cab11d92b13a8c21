package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpSqrt extends BaseOp {
	public final void apply(Complex in0, Complex in1) {
		// sqrt works in place on in0, so in0 takes the argument first.
		in0.set(in1);
		in0.sqrt();
	}
}
