package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpSqrt extends BaseOp {
	public final void apply(Complex in0, Complex in1) {
		// sqrt works in place on in0, so in0 takes the argument first.
		in0.set(in1);
		// A negated real, such as -4, carries the imaginary part -0.0, which would take the root
		// on the other side of the cut; adding 0.0 makes it 0.0, so sqrt(-4) is 2*i.
		in0.im += 0.0;
		in0.sqrt();
	}
}
