/*
 * Unary complex operation that sets its result to the cosine of its input.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseOp;

import de.telnetec.math.Complex;

public class OpCos
    extends BaseOp
{
    public final void apply( Complex c2, Complex c1 )
    {
        c2.setCos( c1 );
    }

}
