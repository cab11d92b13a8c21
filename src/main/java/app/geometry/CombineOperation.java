/*
 * Multiplies two complex operands with the right one conjugated, or takes the dot product of two
 * lists; any other pairing, or a missing operand, yields null.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class CombineOperation extends BaseExpression
{
    public final Value evaluate()
    {
        Value a, b;
        Complex res;
        
        if (left == null)
        {
            return null;
        }

        if (right == null)
        {
            return null;
        }

        a = evaluateOperand(left);
        
        b = evaluateOperand(right);

        if (a != null && a.getKind() == 2 &&
           b != null && b.getKind() == 2)
        {
            res = newComplex();

            // Builds conj(b) and then multiplies it by a: a = 1+2i and b = 3+4i give (3-4i)(1+2i)
            // = 11+2i.
            res.setComponents(
                ((Complex)b).re,
                -((Complex)b).im);
            
            res.multiply((Complex)a);
            
            return res;
        }
        else if (a != null && a.getKind() == 14 &&
                b != null && b.getKind() == 14)
        {
            return GeoList.dotProduct(
                (GeoList)a, (GeoList)b);
        }
        
        return null;
    }
}
