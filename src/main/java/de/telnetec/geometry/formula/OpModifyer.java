/*
 * Holds a modifier name with an operand; evaluating it stores the operand's value in value and
 * returns it, or null without an operand.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;

public  class OpModifyer extends Formula {
	public String modifierName;
	public Value value;

	public final Value evaluate() {
		if (operand==null)
			return null;
		value = operand.evaluate();
		return value;
	}
}
