/*
 * Passes a kind-14 list operand through unchanged. When ValueNode.suppressOutput is set, it also
 * converts the list with asTriangle and hands it to the owner's drawer through addAllShapes. Other
 * or missing operands give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Vec;

public class OpAllColor
    extends Formula
{
    public OpAllColor()
    {
        new Vec();
    }

    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        if ( ( ( a = operand.evaluate() ) != null ) && ( a.getKind() == 14 ) )
        {
            if ( ValueNode.suppressOutput )
            {
                owner.drawer.addAllShapes( ((GeoList) a ).asTriangle() );
            }

            return a;
        }

        return null;
    }

}
