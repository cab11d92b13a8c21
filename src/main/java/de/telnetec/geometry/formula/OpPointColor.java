/*
 * While output is suppressed, hands a kind-14 operand to the drawer as the point colour; the list
 * is returned either way, other values give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Vec;

public  class OpPointColor extends Formula {

	public OpPointColor() {
		new Vec();
	}
	
	public final Value evaluate() {
		if (operand==null)
			return null;
		Value a = operand.evaluate();
		if (a==null || a.getKind()!= 14)
			return null;
		if (ValueNode.suppressOutput) owner.drawer.setPointColor((GeoList)a);
		return a;
	}

}
