/*
 * Subtracts two list operands with GeoList.subtractLists and returns the square root of the
 * difference's sumValues as a new Complex. Either operand being missing or not of kind 14 gives
 * null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpDist extends BaseExpression {
	public OpDist() {
		new Vec2();
	}

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}

		Value arg1 = evaluateOperand(left);
		Value arg2 = evaluateOperand(right);

		if (arg1 == null || arg1.getKind() != 14 || arg2 == null
				|| arg2.getKind() != 14) {
			return null;
		}

		GeoList list1 = (GeoList) arg1;
		GeoList list2 = (GeoList) arg2;
		GeoList diff = GeoList.subtractLists(list1, list2);
		Complex result = newComplex();
		// The sum goes into the real part only; sqrt then acts on the whole Complex in place.
		result.setReal(diff.sumValues());
		result.sqrt();
		return result;
	}
}
