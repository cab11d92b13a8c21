/*
 * Binds the right operand to the left target and returns it; when output is suppressed, a Variable
 * target is assigned the operand, and a function-call target gets its arguments set and the
 * operand as its result node.
 */
package app.geometry;

import de.telnetec.geometry.formula.Variable;

public final class BindingFormula extends BaseExpression {
    public Value bound;

    public final Value evaluate() {
        if (this.left == null || super.right == null) return null;
        // The right operand itself is stored, not its evaluated value.
        this.bound = super.right;
        if (ValueNode.suppressOutput && this.left instanceof Variable) {
            final Variable v = (Variable) this.left;
            v.assignValue(this.bound);
        }
        // FunctionCall
        if (ValueNode.suppressOutput && this.left.getKind() == 9
                                     && this.bound instanceof ValueNode) {
            final FunctionCall f = (FunctionCall) this.left;
            f.function.setArguments(f.arguments);
            f.function.resultVar = (ValueNode) this.bound;
        }

        return this.bound;
    }
}
