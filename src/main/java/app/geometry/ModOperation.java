package app.geometry;

import de.telnetec.math.Complex;

/**
 * mod(a,b): the remainder of the real parts, a - b*floor(a/b), so it takes the sign of b:
 * mod(7,3) is 1 and mod(-7,3) is 2. A modulus of 0 or operands that are no numbers give null.
 */
public final class ModOperation extends BaseExpression {

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}
		Value a = evaluateOperand(left);
		Value b = evaluateOperand(right);
		if (a == null || a.getKind() != 2 || b == null || b.getKind() != 2) {
			return null;
		}
		double x = ((Complex) a).re;
		double m = ((Complex) b).re;
		if (m == 0.0) {
			return null;
		}
		Complex r = newComplex();
		r.setReal(x - m * Math.floor(x / m));
		return r;
	}
}
