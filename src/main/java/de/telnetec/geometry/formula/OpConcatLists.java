/*
 * Joins two lists: a new list receives every element of the left payload, then every element of
 * the right payload, and neither input list is extended. If only one side exists, its value is
 * returned directly without payloadOf or a list check. If both exist but either payload is not a
 * kind-14 list, the result is null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.ValueNode;
import app.geometry.Value;
import app.geometry.BaseExpression;

import java.util.ArrayList;

public class OpConcatLists
    extends BaseExpression
{
    public final Value evaluate()
    {
        if ( ( left == null ) && ( right == null ) )
            return null;
        if ( left == null )
            return right.evaluate();
        if ( right == null )
            return left.evaluate();

        Value a, b, aout;

        a = left.evaluate();
        b = right.evaluate();

        a = ValueNode.payloadOf( a );
        b = ValueNode.payloadOf( b );

        if ( ( ( a != null ) && ( a.getKind() == 14 ) ) && ( ( b != null ) && ( b.getKind() == 14 ) ) )
        {
            aout = newList();
            ArrayList a1 = (GeoList) a;
            ArrayList b1 = (GeoList) b;

            for ( int i = 0; i < a1.size(); i++ )
            {
                ( (GeoList) aout ).add( (Value) a1.get( i ) );
            }
            for ( int i = 0; i < b1.size(); i++ )
            {
                ( (GeoList) aout ).add( (Value) b1.get( i ) );
            }

            return aout;
        }

        return null;
    }

}
