/*
 * Evaluates the operand and, when it is a ListValue, returns ComplexOps.ceilValue applied to it.
 * Any other or missing operand gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Value;
import app.geometry.Formula;
import app.geometry.ListValue;

public class OpCeil
    extends Formula
{
    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        if ( ( ( a = evaluateOperand( operand ) ) != null ) && ( a instanceof ListValue ) )
            return (Value) ComplexOps.ceilValue( (ListValue) a );

        return null;
    }

}
