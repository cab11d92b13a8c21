/*
 * Returns a new list with the elements of the operand's list, unwrapped by ValueNode.payloadOf, in
 * reverse order; a value that is not kind 14 gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpReverse extends Formula {

	public final Value evaluate() {
		if(operand==null)
			return null;

		Value l = operand.evaluate();
		l = ValueNode.payloadOf(l);
		if(l==null || l.getKind()!=14)
			return null;

		GeoList result = newList();
		GeoList l1 = (GeoList)l;
		
		// If checkAborted turns true, the partly filled list is returned.
		for(int i=l1.size()-1;i>=0 && !checkAborted();i--) {
			Value elem = (Value)l1.get(i);
			result.add(elem);
		}
		return result;
	}
}
