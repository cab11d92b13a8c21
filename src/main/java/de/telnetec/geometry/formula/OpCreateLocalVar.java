/*
 * Acts only when ValueNode.suppressOutput is set and the operand's kind is 8. In that case it
 * casts the operand to Variable and returns whatever its pushFrame returns; otherwise it returns
 * null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.Formula;

public class OpCreateLocalVar
    extends Formula
{
    public final Value evaluate()
    {
        System.err.println( "CREATE LOCALE" + this );
        Value a = null;

        if ( operand == null )
            return null;

        if ( ValueNode.suppressOutput && operand.getKind() == 8 )
        {
            return ( (Variable) operand ).pushFrame();
        }

        return null;
    }

}
