/*
 * Returns a kind-2 operand, cast to Complex, unchanged. When ValueNode.suppressOutput is set, it
 * also passes the real part to the owner's drawer as the alpha setting. Other or missing operands
 * give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpAlpha
    extends Formula
{
    public OpAlpha()
    {
        new Vec();
    }

    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        if ( ( ( a = operand.evaluate() ) != null ) && ( a.getKind() == 2 ) )
        {
            Complex c1 = (Complex) a;

            if ( ValueNode.suppressOutput )
            {
                new Vec();
                owner.drawer.setAlpha( c1.re );
            }

            return c1;
        }

        return null;
    }

}
