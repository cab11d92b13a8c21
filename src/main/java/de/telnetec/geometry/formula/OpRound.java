/*
 * Evaluates the operand and, when it is a ListValue, returns ComplexOps.roundValue of it cast to
 * Value; anything else, null included, gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ListValue;

public class OpRound extends Formula {

    public final Value evaluate() {
        if( operand==null )
            return null;
        
        Value src = evaluateOperand(operand);
        
        if ( src == null || !(src instanceof ListValue) )
            return null;
        
        return (Value) ComplexOps.roundValue( (ListValue) src);
   }
}
