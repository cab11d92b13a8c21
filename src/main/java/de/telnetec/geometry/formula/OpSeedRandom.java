/*
 * Reseeds the shared ValueCompare.random with in1's real part, truncated to long, and sets in0 to
 * zero.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;
import app.geometry.ValueCompare;

import de.telnetec.math.Complex;

public class OpSeedRandom extends BaseOp {
    public final void apply(Complex in0, Complex in1) {
        ValueCompare.random.setSeed((long)in1.re);
	in0.setComponents(0,0);
    }
}
