/*
 * Filters a list like the two-operand select, but the loop variable is given explicitly as the
 * second input, which must be kind 8 and is cast to Variable. The condition is the third input.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.BooleanValue;
import app.geometry.TripleOperand;
import app.geometry.ValueNode;

public class OpSelectVar extends TripleOperand {
    public final Value evaluate() {
        if ((firstInput == null) || (secondInput == null))
            return null;

        Value first = firstInput.evaluate();
	first = ValueNode.payloadOf(first);
        if ((first == null) || (first.getKind() != 14))
            return null;
        // The second input is used as the node itself, not evaluated, so it names the variable
        // rather than supplying a value.
        Value loopVar = secondInput;
        if ((loopVar == null) || (loopVar.getKind() != 8))
            return null; 
        
        GeoList list = (GeoList) first;
        GeoList result = newList();
        result.clear();

        Variable loopV = (Variable) loopVar;
        loopV.pushFrame();

	Value g = null;
        
	for (int i = 0; i < list.size(); i++) {
            Value loopValue = (Value) list.get(i);
            loopV.assignValue(loopValue);
            // A null or non-kind 1 result counts as false. There is no checkAborted check here, so
            // the loop visits the whole list.
            if ((g = thirdInput.evaluate()) != null && g.getKind() == 1) {
		if (((BooleanValue) g).value)
                    result.add(loopValue);
            }	
        }

        loopV.popFrame();
        
        return result;
    }
}
