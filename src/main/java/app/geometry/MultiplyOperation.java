package app.geometry;

import de.telnetec.math.Complex;

/**
 * "a*b": the product of two numbers; a list times a number (either way round) multiplies each
 * entry; two lists give their product as vectors or matrices (GeoList.multiply). Other pairings
 * give null.
 */
public final class MultiplyOperation extends BaseExpression {

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}
		Value a = evaluateOperand(left);
		Value b = evaluateOperand(right);
		if (a == null || b == null) {
			return null;
		}
		if (a.getKind() == 2 && b.getKind() == 2) {
			Complex c = newComplex();
			c.setProduct((Complex) a, (Complex) b);
			return c;
		}
		// The list is copied, so the operand keeps its values.
		if (a.getKind() == 14 && b.getKind() == 2) {
			return ((GeoList) ValueNode.copyOf(a)).multiplyAll((Complex) b);
		}
		if (a.getKind() == 2 && b.getKind() == 14) {
			return ((GeoList) ValueNode.copyOf(b)).multiplyAll((Complex) a);
		}
		if (a.getKind() == 14 && b.getKind() == 14) {
			return GeoList.multiply((GeoList) a, (GeoList) b);
		}
		return null;
	}
}
