/*
 * Negates a single boolean right operand; a left operand, a missing right one, or a result of a
 * kind other than 1 gives null.
 */
package app.geometry;

public final class NegateOperation extends BaseExpression
{
    public final Value evaluate()
    {
        Value gVal, op;

        if (left != null)
        {
            return null;
        }

        if (right == null)
        {
            return null;
        }

        op = evaluateOperand(right);
            
        if (op != null && op.getKind() == 1)
        {
            // Returns a new boolean value instead of changing op.
            gVal = newBoolean();
            ((BooleanValue)gVal).value = !((BooleanValue)op).value;
            
            return gVal;
        }
        
        return null;
    }
}
