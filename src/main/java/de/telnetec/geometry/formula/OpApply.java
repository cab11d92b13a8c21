/*
 * Maps the right expression over the left list. Each element in turn is assigned to the real
 * variable, the right side is evaluated, and a copyOf its result (or null) is appended to a new
 * list. The loop is bracketed by pushFrame and popFrame on that variable. Once checkAborted
 * reports true, the loop stops and the partial list is returned.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.BaseExpression;
import app.geometry.Value;
import app.geometry.ValueNode;

import java.util.ArrayList;

public class OpApply
    extends BaseExpression
{
    public final Value evaluate()
    {
        Value a, b, aout;
        ArrayList list;
        if ( left == null || right == null )
            return null;
        if ( ( ( a = left.evaluate() ) == null ) || ( a.getKind() != 14 ) )
            return null;
        list = (GeoList) a;
        aout = newList();
        getRealVariable().pushFrame();

        b = null;
        for ( int i = 0; i < list.size() && !checkAborted(); i++ )
        {
            a = (Value) list.get( i );
            getRealVariable().assignValue( a );
            b = right.evaluate();
            if ( b != null )
                ( (GeoList) aout ).add( ValueNode.copyOf( b ) );
            else
                ( (GeoList) aout ).add( null );
        }
        getRealVariable().popFrame();
        return aout;
    }
}
