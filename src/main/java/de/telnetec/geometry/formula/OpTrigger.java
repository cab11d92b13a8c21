/*
 * Evaluates the right operand only on a rising edge, when the left boolean is true now but was not
 * on the previous call.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.BooleanValue;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpTrigger extends BaseExpression {
	public boolean lastState;

	public OpTrigger() {
		new Vec2();
		// Starting true keeps an initially true condition from firing; failures below reset it to
		// false so the next true fires.
		lastState = true;
	}

	public final Value evaluate() {
		if (left == null || right == null) {
			lastState = false;
			return null;
		}
		if (checkAborted()) {
			lastState = false;
			return null;
		}

		Value v;
		if ((v = left.evaluate()) != null && v.getKind() == 1) {
			boolean state = ((BooleanValue) v).value;
			if (state && !lastState) {
				v = right.evaluate();
				lastState = state;
				return v;
			} else {
				lastState = state;
				return null;
			}
		}
		lastState = false;
		return null;
	}
}
