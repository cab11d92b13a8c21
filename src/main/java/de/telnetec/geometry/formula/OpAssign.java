/*
 * Evaluates the right side, stores it in the public value field and returns it. The value is
 * written back into the left side only when ValueNode.suppressOutput is set. The write uses the
 * method matching the left side's type: a Variable, a PropertyAccess, an OpTake index or a
 * BoundVariable. Any other left side is left untouched.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.PropertyAccess;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.BoundVariable;

public class OpAssign
    extends BaseExpression
{
    public Value value;

    public final Value evaluate()
    {
        if ( ( left == null ) || ( right == null ) )
            return null;

        value = right.evaluate();

        if ( ValueNode.suppressOutput && ( left instanceof Variable ) )
        {
            ( (Variable) left ).assignValue( value );
        }
        else if ( ValueNode.suppressOutput && ( left instanceof PropertyAccess ) )
        {
            ( (PropertyAccess) left ).setValue( value );
        }
        else if ( ValueNode.suppressOutput && ( left instanceof OpTake ) )
        {
            ( (OpTake) left ).setIndexedValue( value );
        }
        else if ( ValueNode.suppressOutput && ( left instanceof BoundVariable ) )
        {
            ( (BoundVariable) left ).setBoundValue( value );
        }
        return value;
    }

}
