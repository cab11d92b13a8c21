/*
 * While output is suppressed, appends the operand's text through appendRaw of the owner's
 * assignments, writing "___" for a missing operand or null value; always returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public  class OpPrint extends Formula {

	public final Value evaluate() {
		if(!ValueNode.suppressOutput) return null;
		if (operand==null) {
			owner.getAssignments().appendRaw("___");
			return null;
		}
		Value a = evaluateOperand(operand);
		
		owner.getAssignments().appendRaw(a!= null ? a.asText() : "___" );
		return null;
	}

}
