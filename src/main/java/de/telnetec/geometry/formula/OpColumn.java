/*
 * Returns a column of the left list's payload via getColumn. The index is the right operand's real
 * part truncated toward zero, so 2.9 selects column 2. A non-list left side or a non-kind-2 right
 * side gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.ValueNode;
import app.geometry.Value;
import app.geometry.BaseExpression;

import de.telnetec.math.Complex;

public class OpColumn
    extends BaseExpression
{
    public final Value evaluate()
    {
        Value a, b;
        GeoList list;

        if ( ( left == null ) || ( right == null ) )
            return null;

        a = ValueNode.payloadOf( left.evaluate() );
        b = right.evaluate();

        if ( ( ( a == null ) || ( a.getKind() != 14 ) ) || ( ( b == null ) || ( b.getKind() != 2 ) ) )
            return null;

        list = (GeoList) a;

        return list.getColumn( (int) ( (Complex) b ).re );
    }

}
