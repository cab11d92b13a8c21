/*
 * Draws integers uniformly from [0, B) and [0, C), where B and C are b's parts truncated to int; a
 * part that is zero or negative leaves 0.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;
import app.geometry.ValueCompare;

import de.telnetec.math.Complex;

public  class OpRandomInteger extends BaseOp{


    public final void apply(Complex r, Complex b) {
        double p = 0;
        double q = 0;
		int B = (int)b.re;
		int C = (int)b.im;
		if (B>0)
			p = ValueCompare.random.nextInt(B);
			// C is tested independently of B: b = 6.9+3i gives a real part 0 to 5 and an imaginary
			// part 0 to 2.
			if (C>0)
				q = ValueCompare.random.nextInt(C);
		r.setComponents(p,q);
    }
}
