/*
 * Pairs neighboring elements of the operand's payload list: each index i yields a new two-element
 * list of elements i and i+1, so (a, b, c) becomes ((a, b), (b, c)). A list of zero or one element
 * gives an empty list, and a non-list gives null. checkAborted can end the loop early, leaving a
 * partial result.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.ValueNode;
import app.geometry.Value;
import app.geometry.Formula;

import java.util.ArrayList;

public class OpConsecutive
    extends Formula
{
    public final Value evaluate()
    {
        Value a, aout;

        if ( operand == null )
            return null;

        a = operand.evaluate();

        a = ValueNode.payloadOf( a );

        if ( ( a != null ) && ( a.getKind() == 14 ) )
        {

            aout = newList();

            ArrayList a1 = (GeoList) a;
            ArrayList f;
            Value one, two;
            for ( int i = 0; i < a1.size() - 1 && !checkAborted(); i++ )
            {
                one = (Value) a1.get( i );
                two = (Value) a1.get( i + 1 );
                f = new GeoList();
                f.add( one );
                f.add( two );

                ( (GeoList) aout ).add( f );
            }

            return aout;
        }

        return null;
    }

}
