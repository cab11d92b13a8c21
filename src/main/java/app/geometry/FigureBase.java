/*
 * Binary-function evaluator whose second argument is the ValueNode held in owner. prepare is meant
 * to follow setSecondArgument, and evaluate yields null until both operand and owner are set.
 */
package app.geometry;

public abstract class FigureBase extends FormulaEvaluator implements
        BinaryFunction {

    public ValueNode owner;

    public final void setSecondArgument(ValueNode g) {
        owner = g;
    }

    public void prepare() {
        // Evaluates operand immediately, so operand must be non-null here even though evaluate
        // checks for null.
        formulaRoot = ValueNode.payloadOf(operand.evaluate());
        compiledVar = owner;
        formulaVar = getRealVariable();
    }

    public Value evaluate() {
        if (operand == null || owner == null) {
            return null;
        }
        return super.evaluate();
    }
}
