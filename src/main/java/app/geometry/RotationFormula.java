/*
 * Converts a single complex operand from degrees to radians, e.g. 180 to π; returns null for a
 * present right operand, a missing left operand, or a value of kind other than 2.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class RotationFormula extends BaseExpression {
    public final Value evaluate() {
        if (super.right != null || super.left == null) return null;
        final Value ra = evaluateOperand(super.left);
        if (ra == null || ra.getKind() != 2) return null;
        final Complex result = newComplex();
        result.set((Complex) ra).
                     scale(Math.PI/180.0);
        return result;
    }
}
