/*
 * Reads an indexed element in evaluate and writes one in setIndexedValue. Both unwrap the left
 * value by ValueNode.payloadOf for lists but use it raw for strings. A list write is then stored
 * back into the left operand so its owner sees the change.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.PropertyAccess;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

/**
 * Takes the element at a 1-based index of a list, or the character at that
 * index of a string.
 */
public class OpTake extends BaseExpression {
	public final void setIndexedValue(Value newValue) {
		if (left == null || right == null)
			return;
		Value v1 = ValueNode.payloadOf(left.evaluate());
		Value v1b = left.evaluate();
		Value v2 = evaluateOperand(right);
		if (v1 != null && v1.getKind() == 14 && v2 != null
				&& v2.getKind() == 2) {
			GeoList v = (GeoList) v1;
			// Truncates the real part and shifts it to zero-based: 3.7 gives 2, while 0 or any
			// index past the end is ignored.
			int i = (int) (((Complex) v2).re) - 1;
			if (i < 0 || i >= v.size())
				return;
			v.set(i, newValue);
			// Write-back goes through storeValue for a variable, recursion for a nested take, or
			// setValue for a property; any other left operand keeps only the in-place change.
			if (left.getKind() == 8) {
				((Variable) left).storeValue(v);
				return;
			}
			if (left instanceof OpTake) {
				((OpTake) left).setIndexedValue(v);
				return;
			}
			if (left instanceof PropertyAccess) {
				((PropertyAccess) left).setValue(v.resolve());
				return;
			}
		}
		if (v1b != null && v1b.getKind() == 13 && v2 != null
				&& v2.getKind() == 2) {
			StringValue s = (StringValue) v1b;
			int i = (int) (((Complex) v2).re) - 1;
			if (i < 0 || i >= s.text.length())
				return;
			// Replaces one character with the new value's text, e.g. "abc" at index 2 with "X"
			// gives "aXc".
			s.text = s.text.substring(0, i) + newValue.asText()
					+ s.text.substring(i + 1, s.text.length());
		}
	}

	public final Value evaluate() {
		if (left == null || right == null)
			return null;
		Value v1 = ValueNode.payloadOf(left.evaluate());
		Value v1b = left.evaluate();
		Value v2 = evaluateOperand(right);

		if (v1 != null && v1.getKind() == 14 && v2 != null
				&& v2.getKind() == 2) {
			GeoList v = (GeoList) v1;
			int i = (int) (((Complex) v2).re) - 1;
			if (i < 0 || i >= v.size())
				return null;
			return (Value) v.get(i);
		} else if (v1b != null && v1b.getKind() == 13 && v2 != null
				&& v2.getKind() == 2) {
			StringValue s = (StringValue) v1b;
			int i = (int) (((Complex) v2).re) - 1;
			if (i < 0 || i >= s.text.length())
				return null;
			StringValue c = newGroup();
			c.text = "" + s.text.charAt(i);
			return (Value) c;
		}

		return null;
	}
}
