/*
 * Stores three ValueNode inputs, the first two through setters and the third through visit as a
 * ResultVisitor; it defines no evaluation of its own.
 */
package app.geometry;

public class TripleOperand extends NullaryFunction implements ResultVisitor
{
    public ValueNode firstInput;
    public ValueNode secondInput;
    public ValueNode thirdInput;

    public final void setFirstArgument(ValueNode gVal)
    {
        firstInput = gVal;
    }

    public final void setSecondArgument(ValueNode gVal)
    {
        secondInput = gVal;
    }

    public final void visit(ValueNode gVal)
    {
        thirdInput = gVal;
    }
}
