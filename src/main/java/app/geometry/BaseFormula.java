/*
 * Base for formula figures that receive a ValueNode through the visitor callback and, in prepare,
 * wire the evaluated operand, that node and the owner into the inherited fields.
 */
package app.geometry;

public abstract class BaseFormula extends FigureBase
        implements ResultVisitor {
    public ValueNode result;

    public final void visit(final ValueNode n) { this.result = n; }

    public final void prepare() {
        this.formulaRoot = ValueNode.payloadOf(super.operand.evaluate());
        // compiledVar takes the node last passed to visit, so it stays null unless visit ran
        // before prepare.
        super.compiledVar = this.result;
        super.formulaVar = super.owner;
    }

    public final Value evaluate() {
        if (super.operand == null || super.owner == null) return null;
        return super.evaluate();
    }
}
