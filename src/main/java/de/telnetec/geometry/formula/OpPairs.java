/*
 * Builds, from a list operand, a new list holding every unordered pair of its elements, each pair
 * a two-element list.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import java.util.ArrayList;

public class OpPairs extends Formula {
	public final Value evaluate() {
		if (operand==null)
			return null;
		Value a = operand.evaluate();
		// payloadOf unwraps the value before the kind-14 check; anything else gives null.
		a = ValueNode.payloadOf(a);
		if (a== null || a.getKind()!= 14) return null;

		GeoList g = newList();
		ArrayList list = (GeoList)a;
		// The outer index stops one short of the end so that j = i+1 exists: [a, b, c] gives
		// [[a,b],[a,c],[b,c]], and a list of fewer than two gives an empty list.
		for (int i=0;i<list.size()-1;i++){
			Value u = (Value)list.get(i);
			for (int j=i+1;j<list.size();j++){
				Value v = (Value)list.get(j);
				GeoList newList = new GeoList();
				newList.add(u);newList.add(v);
				g.add(newList);
			}
		}
				
		return g;
	}

	
}
