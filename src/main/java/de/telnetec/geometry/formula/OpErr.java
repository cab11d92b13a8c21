/*
 * While ValueNode.suppressOutput is set, appends a line of the form "name ==> value" to the
 * owner's assignments, and always returns null. "___" is written for a missing operand or a null
 * value, and "???" for an operand without a name.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpErr extends Formula {

	public final Value evaluate() {
		if (ValueNode.suppressOutput == false) {
			return null;
		}

		if (operand == null) {
			owner.getAssignments().append2("___");
			return null;
		}

		Value val = null;

		val = operand.evaluate();
		String content;
		if (val != null) {
			content = val.asText();
		} else {
			content = "___";
		}

		if (((ValueNode) operand).name != null) {
			owner.getAssignments().append2(
					((ValueNode) operand).name + " ==> " + content);
		} else {
			owner.getAssignments().append2("??? ==> " + content);
		}

		return null;
	}
}
