/*
 * Wraps the operand's text form in a new string value; a missing operand or a null evaluation
 * gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.StringValue;
import app.geometry.Value;

public class OpText extends Formula {
	public final Value evaluate() {
		if (operand == null)
			return null;

		Value v;
		if ((v = evaluateOperand(operand)) != null) {
			StringValue s = newGroup();
			s.text = operand.evaluate().asText();
			return s;
		}
		return null;
	}
}
