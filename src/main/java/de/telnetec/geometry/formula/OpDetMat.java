/*
 * Returns the determinant of a list operand after unwrapping nested data with payloadOf. The
 * result is null when the operand is missing, the unwrapped value is not of kind 14, or
 * determinant yields null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpDetMat extends Formula {

    public final Value evaluate() {
        if (operand == null) {
            return null;
        }
        Value temp = operand.evaluate();
        // resolve nested data first
        temp = ValueNode.payloadOf(temp);

        if (temp == null || temp.getKind() != 14) {
            return null;
        }

        GeoList list = (GeoList) temp;
        Complex res = newComplex();

        Complex det = list.determinant();
        if (det == null) {
            return null;
        }
        // The value is returned in res, a new object from newComplex, not in the object
        // determinant returned.
        res.set(det);
        return res;
    }
}
