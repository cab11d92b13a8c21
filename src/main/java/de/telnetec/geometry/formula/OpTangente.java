/*
 * Estimates the tangent of the left expression, a function of the variable from getRealVariable,
 * at the parameter given by the right operand. It pushes a frame on that variable, samples the
 * function at the parameter minus and plus epsilon, and crosses the two sampled vectors into r.
 * The frame is popped afterwards so the outer value returns.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpTangente extends BaseExpression {
	public Complex z = new Complex(), epsilon;

	public Vec v1, v2;

	public Vec r;

	public ValueNode vn, vf, ve;

	public final void save() {
		vf = left;
		ve = right;
		vn = getRealVariable();
	}

	public final Value evaluate() {
		if (left == null || right == null)
			return null;
		// save must run first, because it copies the operands and the variable into vf, ve and vn
		// used below.
		save();
		// A call where the function has no value drops r, and its result is undefined: each call
		// starts with a vector that is not yet marked as the tangent.
		if (r == null)
			r = new Vec();
		r.tag = 0;

		// Reset to 0.0001 before applyModifiers, so only a current "eps" modifier with a complex
		// operand overrides it.
		epsilon.setReal(0.0001);
		applyModifiers();

		((Variable) vn).pushFrame();

		Value value;

		if ((value = ve.evaluate()) != null) {
			// backward
			z.set((Complex) ve.evaluate());
			z.subtract(epsilon);
			((Variable) vn).assignValue(z);

			if ((value = vf.evaluate()) == null) {
				r = null;
			} else if (value.getKind() == 2) {
				// A scalar sample becomes (z, f(z), 1); with eps 0.0001 at z = 2 the samples are
				// taken at 1.9999 and 2.0001.
				v1.setFromComplexes(z, (Complex) value, Complex.ONE);

				// forward
				z.set((Complex) ve.evaluate());
				z.add(epsilon);
				((Variable) vn).assignValue(z);

				if ((value = vf.evaluate()) == null
						|| value.getKind() != 2) {
					r = null;
				} else {
					v2.setFromComplexes(z, (Complex) value, Complex.ONE);

					r.cross(v1, v2).normalize();
					r.tag = 2;
				}
			} else if (value.getKind() == 14
					&& ((GeoList) value).isLine()) {

				v1.setFromList((GeoList) value);

				// forward
				z.set((Complex) ve.evaluate());
				z.add(epsilon);
				((Variable) vn).assignValue(z);

				if ((value = vf.evaluate()) == null
						|| value.getKind() != 14
						|| !((GeoList) value).isLine()) {
					r = null;
				} else {
					v2.setFromList((GeoList) value);

					r.cross(v1, v2).normalize();
					r.tag = 2;
				}
			}
		}

		getRealVariable().popFrame();

		// Only tag 2, set after both samples succeed, yields a result; a null parameter or an
		// unmatched kind leaves tag 0.
		return r == null || r.tag != 2 ? null : r.asVector();
	}

	public OpTangente() {
		new Complex();
		v1 = new Vec();
		v2 = new Vec();
		epsilon = new Complex(0.0001);
		r = new Vec();
	}

	private void applyModifiers() {
		for (int i = 0; i < modifiers.size(); i++) {
			OpModifyer mod = (OpModifyer) modifiers.get(i);
			String key = mod.modifierName;
			Value op = mod.operand.evaluate();
			if (key.equals("eps")) {
				if (op != null && op.getKind() == 2) {
					epsilon.set((Complex) op);
				}
			}
		}
	}
}
