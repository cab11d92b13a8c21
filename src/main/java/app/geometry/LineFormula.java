/*
 * Evaluates to a new boolean holding ValueCompare.valuesEqual of the two evaluated operands. It
 * gives null instead when either operand expression is missing.
 */
package app.geometry;

public final class LineFormula extends BaseExpression {
    public final Value evaluate() {
        if (left == null || right == null) {
            return null;
        }
        final Value resolveArgument = evaluateOperand(left);
        final Value resolveArgument2 = evaluateOperand(right);
        final BooleanValue newBoolean = newBoolean();
        newBoolean.value = ValueCompare.valuesEqual(resolveArgument, resolveArgument2);
        return newBoolean;
    }
}
