/*
 * Evaluates its operand and returns a text value of "POINT", "LINE" or "NONE". The choice depends
 * on whether the result is a kind-14 list that is a line or a triangle, and on its flags. Any
 * other result gives "NONE", and a missing operand gives null.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class PointLineClassifier extends Formula {

    public PointLineClassifier() {
        new Vec();
    }

    public final Value evaluate() {
        if (operand == null) return null;
        Value v = evaluateOperand(operand);
        
        StringValue result = newGroup();
        result.text = "NONE";

        if (v != null && v.getKind() == 14) {
            GeoList vec = (GeoList) v;
            
            if (vec.isLine() || (vec.flags == 1 && vec.isTriangle())) {
                result.text = "POINT";
            }
            // This runs after the POINT test, so LINE wins when both tests match.
            if (vec.flags == 2 && vec.isTriangle()) {
                result.text = "LINE";
            }
            
            return result;
        }

        return result;
    }
}
