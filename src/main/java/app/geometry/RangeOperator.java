package app.geometry;

import de.telnetec.math.Complex;

/**
 * "a..b": the list a, a+1, a+2, ... up to b, read from the real parts. It is empty when b is
 * less than a.
 */
public final class RangeOperator extends BaseExpression {

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}
		Value from = evaluateOperand(left);
		Value to = evaluateOperand(right);
		if (from == null || from.getKind() != 2 || to == null || to.getKind() != 2) {
			return null;
		}
		double start = ((Complex) from).re;
		double stop = ((Complex) to).re;
		GeoList list = newList();
		for (double x = start; x <= stop && !checkAborted(); x += 1.0) {
			list.add(new Complex(x));
		}
		return list;
	}
}
