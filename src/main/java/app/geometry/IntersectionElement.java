package app.geometry;

import de.telnetec.math.Vec;

public final class IntersectionElement 
	extends BaseExpression {

	public Vec workVector = new Vec();

	public IntersectionElement() {
	}

	/**
	 * Returns the cross product of the two operands' vectors with flags set to 1. A missing
	 * operand or vector gives null.
	 */
	public final GeometricElement computeIntersection() {
		if (first == null || second == null) return null;
		GeometricElement firstElement = evaluate(first);
		GeometricElement secondElement = evaluate(second);
		if (firstElement == null || secondElement == null) return null;

		Vec a0 = ((ListValue)firstElement).asTriangle();
		Vec a1 = ((ListValue)secondElement).asTriangle();
		if (a0 == null || a1 == null) return null;

		workVector.cross(a0, a1);
		ListValue r = workVector.toValue();
		r.flags = 1;

		return r;
	}
}
