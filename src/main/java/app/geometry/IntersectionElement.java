/*
 * Evaluates both operands, turns each into a triangle vector and returns their cross product as a
 * list with flags set to 1. A missing operand, value or triangle yields null.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class IntersectionElement 
	extends BaseExpression {

	public Vec workVector = new Vec();

	public IntersectionElement() {
	}

	public final Value evaluate() {
		if (left == null || right == null) return null;
		Value firstElement = evaluateOperand(left);
		Value secondElement = evaluateOperand(right);
		if (firstElement == null || secondElement == null) return null;

		Vec a0 = ((GeoList)firstElement).asTriangle();
		Vec a1 = ((GeoList)secondElement).asTriangle();
		if (a0 == null || a1 == null) return null;

		workVector.cross(a0, a1);
		GeoList r = workVector.asVector();
		r.flags = 1;

		return r;
	}
}
