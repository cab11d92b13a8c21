/*
 * Repeats the right operand while the left boolean stays true and no abort is reported, and
 * returns the last body value. A condition that is false at the start gives null, as does one that
 * stops being boolean.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.BooleanValue;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpWhile extends BaseExpression {
	public OpWhile() {
		new Vec2();
	}

	public final Value evaluate() {
		if (left == null || right == null)
			return null;

		Value v;
		if ((v = left.evaluate()) != null && v.getKind() == 1) {
			Value retval = null;

			// the condition is re-evaluated after each pass of the body
			while (((BooleanValue) v).value && !checkAborted()) {
				retval = right.evaluate();
				v = left.evaluate();
				if (v == null || v.getKind() != 1)
					return null;
			}
			return retval;
		}
		return null;
	}
}
