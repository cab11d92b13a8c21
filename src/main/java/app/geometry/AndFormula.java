/*
 * Evaluates both operands and returns a new boolean that is true when the two values compare
 * unequal, or null if either operand is missing.
 */
package app.geometry;

public final class AndFormula extends BaseExpression {
    public final Value evaluate() {
        if (super.left == null || super.right == null) return null;
        final Value a = super.left.evaluate();
        final Value b = super.right.evaluate();

        final BooleanValue r = newBoolean();
        r.value = !ValueCompare.valuesEqual(a, b);
        return r;
    }
}
