/*
 * Scales each part of b by its own uniform random factor in [0, 1), writing into r: b = 4+2i may
 * give 1.6+1.4i.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;
import app.geometry.ValueCompare;

import de.telnetec.math.Complex;

public  class OpRandom extends BaseOp{


    public final void apply(Complex r, Complex b) {
        double p = ValueCompare.random.nextDouble();
        double q = ValueCompare.random.nextDouble();
        r.setComponents(b.re * p, b.im * q);
        
    }

}
