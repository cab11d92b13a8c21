/*
 * Evaluates a matrix (unwrapped by ValueNode.payloadOf and kind 14) and two kind 2 indices, and
 * returns GeoList.cofactor for them.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.TripleOperand;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpSubmatrix extends TripleOperand {
    public final Value evaluate() {
        if ( (firstInput == null) || (secondInput == null) ||
                (thirdInput == null))
            return null;
        
        Value matrix = ValueNode.payloadOf(firstInput.evaluate());
        Value row = secondInput.evaluate();
        Value col = thirdInput.evaluate();

        if ( (matrix==null || matrix.getKind()!=14) || 
                (row==null || row.getKind()!=2) ||
                (col==null || col.getKind()!=2) )
            return null;

        GeoList g = (GeoList) matrix;
        // The indices go column first, then row, each truncated from its real part: row 2.7 and
        // column 1 give cofactor(1, 2).
        return g.cofactor((int)((Complex)col).re, (int)((Complex)row).re);
    }
}
