/*
 * Builds a new list holding every element of the left list's payload followed by the right
 * operand's value; the left list itself is not extended.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.BaseExpression;
import app.geometry.Value;
import app.geometry.ValueNode;

import java.util.ArrayList;

/**
 * Appends the value of the right operand to the list on the left.
 */
public class OpAppend
    extends BaseExpression
{
    public final Value evaluate()
    {
        Value out, ina, inb;
        if ( left == null && right == null )
            return null;
        if ( left == null )
            return null;
        // With no right operand, the left value is returned directly, without payloadOf or a new
        // list.
        if ( right == null )
            return left.evaluate();

        ina = left.evaluate();

        ina = ValueNode.payloadOf( ina );
        inb = right.evaluate();

        if ( ( ina != null ) && ( ina.getKind() == 14 ) )
        {
            out = newList();
            ArrayList a = ( (GeoList) ina );
            for ( int i = 0; i < a.size(); i++ )
            {
                ( (GeoList) out ).add( (Value) a.get( i ) );
            }
            ( (GeoList) out ).add( inb );
            return out;
        }
        return null;
    }
}
