/*
 * Converts the operand's payload list with toColumnVectors and returns the simplified result. A
 * missing or non-list operand gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.ValueNode;
import app.geometry.Value;
import app.geometry.Formula;

public class OpColumnMatrix
    extends Formula
{
    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        a = ValueNode.payloadOf( operand.evaluate() );

        if ( ( a == null ) || ( a.getKind() != 14 ) )
            return null;

        return ( (GeoList) a ).toColumnVectors().simplify();
    }

}
