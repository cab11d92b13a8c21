/*
 * Evaluates its operand directly, without modifiers or bindings, and also keeps the result in the
 * result field.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;

public class OpEval2 extends Formula {
	public Value result;

	public final Value evaluate() {
		if (operand == null) {
			return null;
		}

		result = operand.evaluate();
		return result;
	}
}
