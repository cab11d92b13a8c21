package app.geometry;

public class TripleOperand extends ExpressionNode implements ResultVisitor
{
    public ValueNode firstInput;
    public ValueNode secondInput;
    public ValueNode thirdInput;

    public final void setFirstInput(ValueNode gVal)
    {
        firstInput = gVal;
    }

    public final void setSecondInput(ValueNode gVal)
    {
        secondInput = gVal;
    }

    /**
     * Visiting a node fills the third input, while the first two are set through their setters.
     */
    public final void visit(ValueNode gVal)
    {
        thirdInput = gVal;
    }
}
