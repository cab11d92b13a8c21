/*
 * Evaluates its operand and, when the result is a list (kind 14) that isTriangle accepts, returns
 * the simplified list with flags set to 2; any other result, or no operand, gives null.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class SquareOperation extends Formula
{
    public SquareOperation()
    {
        new Vec();
    }

    public final Value evaluate()
    {
        Value triVal;
        ListValue gList; GeoList gTri;

        if (operand == null)
        {
            return null;
        }

        triVal = operand.evaluate();
        
        if (triVal != null &&
           (triVal.getKind() == 14) &&
           (((GeoList)triVal).isTriangle()))
        {
            gList = (ListValue)triVal;

            // flags is set on the object simplify returns.
            gTri = (GeoList)gList.simplify();

            gTri.flags = 2;
            
            return gTri;
        }
        
        return null;
    }
}
