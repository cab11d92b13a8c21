/*
 * Evaluates both operands, then, only when both results have kind 1, casts them to BooleanValue
 * and returns a new boolean holding combine's result; a missing operand or any other kind yields
 * null.
 */
package app.geometry;

public abstract class BinaryOperation extends BaseExpression {
	public final Value evaluate() {
		if (left == null || right == null)
			return null;
		Value v1 = left.evaluate();
		Value v2 = right.evaluate();
		if (v1 != null && v1.getKind() == 1 && v2 != null
				&& v2.getKind() == 1) {
			BooleanValue result = newBoolean();
			result.value = combine((BooleanValue) v1, (BooleanValue) v2);
			return result;
		}
		return null;
	}

	public abstract boolean combine(BooleanValue first, BooleanValue second);

}
