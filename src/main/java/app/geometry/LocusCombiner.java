/*
 * Evaluates both operands and returns a boolean telling whether ValueCompare finds them equal, or
 * null if either operand is missing.
 */
package app.geometry;

public final class LocusCombiner extends BaseExpression {

	public final Value evaluate() {
		if (left != null && right != null) {
			Value value = left.evaluate();
			Value value1 = right.evaluate();
			BooleanValue value2 = newBoolean();
			value2.value = ValueCompare.valuesEqual(value, value1);
			return value2;
		} else {
			return null;
		}
	}

	public LocusCombiner() {
	}
}
