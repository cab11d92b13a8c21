/*
 * Returns a new list of the left list's elements that ValueCompare.valuesEqual finds equal to some
 * element of the right list. Left order and any duplicates on the left are kept. Both sides must
 * be kind-14 lists; otherwise the result is null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.BaseExpression;
import app.geometry.ValueCompare;

import java.util.ArrayList;

public class OpCommon
    extends BaseExpression
{
    public final Value evaluate()
    {
        Value a, b, aout;

        if ( ( left == null ) || ( right == null ) )
            return null;

        a = left.evaluate();
        b = right.evaluate();

        if ( ( ( a != null ) && ( a.getKind() == 14 ) ) && ( ( b != null ) && ( b.getKind() == 14 ) ) )
        {
            aout = newList();
            ArrayList a1 = (GeoList) a;
            ArrayList b1 = (GeoList) b;

            for ( int j = 0; j < a1.size(); j++ )
            {
                boolean contained = false;
                Value x = (Value) a1.get( j );
                // The inner search stops at the first match. Once checkAborted reports true, every
                // inner search ends at once, so no further element is added.
                for ( int i = 0; i < b1.size() && !contained && !checkAborted(); i++ )
                    contained = contained || ValueCompare.valuesEqual( x, (Value) b1.get( i ) );
                if ( contained )
                {
                    ( (GeoList) aout ).add( x );
                }
            }
            return aout;
        }
        return null;
    }

}
