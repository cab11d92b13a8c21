/*
 * Extracts one row of a matrix. The left operand, unwrapped by ValueNode.payloadOf, must be kind
 * 14 and is cast to GeoList; the right must be kind 2.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpRow extends BaseExpression {
    public final Value evaluate() {
        if ( (left == null) || (right == null))
            return null;
        
        Value matrix = ValueNode.payloadOf(left.evaluate());
        Value row = right.evaluate();

        if ( (matrix==null || matrix.getKind()!=14) || 
                (row==null || row.getKind()!=2))
            return null;

        GeoList g = (GeoList) matrix;
        // The int cast truncates the real part toward zero, so 2.9 becomes 2; the imaginary part
        // is ignored.
        return g.getRow((int)((Complex)row).re);
    }
}
