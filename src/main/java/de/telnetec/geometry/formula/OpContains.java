/*
 * Returns a boolean telling whether any element of the left payload list equals the right value
 * under ValueCompare.valuesEqual. The loop stops at the first match, or when checkAborted reports
 * true, in which case the result stays false. An empty list gives false. A non-list left side or a
 * null right value gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.ValueNode;
import app.geometry.Value;
import app.geometry.BooleanValue;
import app.geometry.BaseExpression;
import app.geometry.ValueCompare;

import java.util.ArrayList;

public class OpContains
    extends BaseExpression
{
    public final Value evaluate()
    {
        Value a, b, aout;

        if ( ( left == null ) || ( right == null ) )
            return null;

        a = left.evaluate();
        b = right.evaluate();

        a = ValueNode.payloadOf( a );

        if ( ( ( a != null ) && ( a.getKind() == 14 ) ) && ( b != null ) )
        {
            aout = newBoolean();
            ( (BooleanValue) aout ).value = false;
            ArrayList a1 = (GeoList) a;
            for ( int i = 0; i < a1.size() && !( (BooleanValue) aout ).value && !checkAborted(); i++ )
                ( (BooleanValue) aout ).value = ( (BooleanValue) aout ).value
                    || ValueCompare.valuesEqual( (Value) a1.get( i ), b );
            return aout;
        }
        return null;
    }

}
