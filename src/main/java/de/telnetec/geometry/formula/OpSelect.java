/*
 * Filters a list. For each element of the left operand's list, the variable from getRealVariable
 * is set to that element and the right operand is evaluated. Elements whose result is kind 1 with
 * a true value are kept, in order.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.BooleanValue;
import app.geometry.ValueNode;

public class OpSelect extends BaseExpression {
    public final Value evaluate() {
        if ((left == null) || (right == null))
            return null;

        Value first = left.evaluate();
	first = ValueNode.payloadOf(first);
        if ((first == null) || (first.getKind() != 14))
            return null;
        
        GeoList list = (GeoList) first;
        GeoList result = newList();

        // The pushed frame keeps the per-element assignments apart from the variable's outer
        // value, and it is popped before returning.
        getRealVariable().pushFrame();

	Value g = null;
        
	// checkAborted can end the loop early, returning the elements kept so far.
	for (int i = 0; i < list.size() && !checkAborted(); i++) {
            Value loopValue = (Value) list.get(i);
            getRealVariable().assignValue(loopValue);
            if ((g = right.evaluate()) != null && g.getKind() == 1) {
		if (((BooleanValue) g).value)
                    result.add(loopValue);
            }	
        }

        getRealVariable().popFrame();
        
        return result;
    }
}
