/*
 * Always returns null. The operand is cleared only when ValueNode.suppressOutput is set and it is
 * a Variable; other operands are ignored.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.Formula;

/** Clear the value of a variable */
public class OpClear
    extends Formula
{
    public final Value evaluate()
    {

        if ( operand == null )
            return null;
        if ( ValueNode.suppressOutput && ( operand instanceof Variable ) )
            ( (Variable) operand ).clearValue();
        return null;
    }
}
