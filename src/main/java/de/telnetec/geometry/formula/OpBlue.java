/*
 * Turns a kind-2 operand into a three-element list of Complex values: two zeros followed by the
 * operand's real part clamped to the range 0 to 1. For example, 1.7 gives (0, 0, 1) and -0.2 gives
 * (0, 0, 0).
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Formula;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpBlue
    extends Formula
{
    public final Value evaluate()
    {
        Value a;
        GeoList c1;

        if ( operand == null )
            return null;

        if ( ( ( a = operand.evaluate() ) != null ) && ( a.getKind() == 2 ) )
        {
            Complex cs;
            Complex c2;

            cs = (Complex) a;

            c1 = new GeoList();

            c1.add( new Complex( 0 ) );
            c1.add( new Complex( 0 ) );
            c2 = new Complex( Math.max( 0, Math.min( 1, cs.re ) ), 0 );

            c1.add( c2 );

            return c1;
        }
        return null;
    }

}
