package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueCompare;
import app.geometry.ValueNode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Turns a list into a sorted list without duplicates. A copy of the input is sorted with
 * ValueCompare.valueComparator, and each element is kept only if it differs from the last one
 * kept.
 */
public class OpSet extends Formula {
	
	public final Value evaluate() {
		if(operand==null)
			return null;
		
		Value inner = operand.evaluate();
		inner = ValueNode.payloadOf(inner);
		
		if(inner==null || inner.getKind()!=14)
			return null;
		GeoList outputList = newList();
		GeoList helpList = new GeoList();
		((ArrayList) helpList).addAll((GeoList)inner);
		// Sorting the separate helpList leaves the input list's order intact.
		Collections.sort(helpList, ValueCompare.valueComparator);
		Value g1;
		for (int i=0;i<helpList.size(); i++) {
			g1 = (Value)helpList.get(i);
			// This relies on the sort placing equal values side by side: [3,1,3] sorts to [1,3,3]
			// and yields [1,3].
			if(i==0 || !ValueCompare.valuesEqual(g1, (Value)((ArrayList)outputList).get(outputList.size()-1)))
				outputList.add(g1);
		}
		return outputList;
	}
}
