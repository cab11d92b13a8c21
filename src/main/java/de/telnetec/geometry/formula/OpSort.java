/*
 * Copies the operand's list elements, unwrapped by ValueNode.payloadOf, into the list from newList
 * and sorts that list with ValueCompare.valueComparator; a value that is not kind 14 gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueCompare;
import app.geometry.ValueNode;

import java.util.Collections;

public class OpSort extends Formula {
	public final Value evaluate() {
		if(operand==null)
			return null;
				
		Value l = operand.evaluate();
		l = ValueNode.payloadOf(l);
		
		if(l==null || l.getKind()!=14)
			return null;
		GeoList outputList = newList();
		outputList.addAll((GeoList)l);
		Collections.sort(outputList, ValueCompare.valueComparator);
		return outputList;
	}
}
