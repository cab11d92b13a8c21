/*
 * While output is suppressed, passes the operand's text to append2 of the owner's assignments,
 * writing "___" for a missing operand or null value; always returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public  class OpPrintln extends Formula {

	public final Value evaluate() {
		if(!ValueNode.suppressOutput) return null;
		if (operand==null) {
			owner.getAssignments().append2("___");
			return null;
		}
		
		Value a = evaluateOperand(operand);
		owner.getAssignments().append2(a!= null ? a.asText() : "___" );
		return null;
	}

}
