/*
 * Evaluates both operands as GeoLists and turns each into a Vec with asTriangle. It returns their
 * cross product as a GeoList built from the shared workVector. A missing operand expression, a
 * null operand value or a list that asTriangle cannot convert gives null. The result's flags start
 * at 0 and are set from the operands' flags only when both agree.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class VectorFormula extends BaseExpression {
    /**
     * Reused by every evaluation as the cross-product target.
     */
    public Vec workVector;
    
    public VectorFormula() {
        this.workVector = new Vec();
    }
    
    public final Value evaluate() {
        if (super.left == null || super.right == null) {
            return null;
        }
        final Value resolveOperand = super.evaluateOperand(super.left);
        final Value resolveOperand2 = super.evaluateOperand(super.right);
        if (resolveOperand == null || resolveOperand2 == null) {
            return null;
        }
        // Operands are cast without a kind check, so a value that is not a GeoList throws
        // ClassCastException.
        final Vec asTriangle = ((GeoList)resolveOperand).asTriangle();
        final Vec asTriangle2 = ((GeoList)resolveOperand2).asTriangle();
        if (asTriangle == null || asTriangle2 == null) {
            return null;
        }
        this.workVector.cross(asTriangle, asTriangle2);
        final GeoList result = this.workVector.asVector();
        // Any flag pair other than both 1 or both 2, such as 1 with 2, leaves the result at 0.
        result.flags = 0;
        // two operands flagged 1 give a result flagged 2, and the other way round
        if (((GeoList)resolveOperand).flags == 1 && ((GeoList)resolveOperand2).flags == 1) {
            result.flags = 2;
        }
        if (((GeoList)resolveOperand).flags == 2 && ((GeoList)resolveOperand2).flags == 2) {
            result.flags = 1;
        }
        return result;
    }
}
