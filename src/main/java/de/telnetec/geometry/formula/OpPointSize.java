/*
 * While ValueNode.suppressOutput is set, sets the drawer's point width from a kind-2 operand's
 * real part; the value is returned either way, non-numeric operands give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public  class OpPointSize extends Formula {
	
	public final Value evaluate() {
		if (operand==null)
			return null;
		Value a = operand.evaluate();
		if (a==null) 
			return null;
		if (a.getKind()!= 2)
			return null;
		Complex v = (Complex)a;
		if (ValueNode.suppressOutput)
			owner.drawer.setWidth(v.re);

		return v;
	}
}
