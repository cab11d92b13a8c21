/*
 * Approximates the derivative of the left expression in its variable at the point given by the
 * right expression, as (f(x+eps) - f(x-eps)) / (2 eps). The variable gets a fresh frame for the
 * two probe evaluations, and the frame is popped on every exit path. For example, f(x) = x^2 at x
 * = 3 with eps 1e-4 gives f(2.9999) = 8.99940001 and f(3.0001) = 9.00060001. Their difference is
 * 0.0012, which divided by 1e-4 gives 12 and halved gives 6.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpDerivate extends BaseExpression {

	public Complex shifted = new Complex();
	public Complex valueAtPoint;
	public Complex epsilon;

	public ValueNode fromArg;
	public ValueNode toArg;
	public ValueNode variable;

	public OpDerivate() {
		new Complex();
		valueAtPoint = new Complex();
		new Complex();
		epsilon = new Complex(0.0001);
	}

	public final void bindArguments() {
		fromArg = left;
		toArg = right;
		variable = getRealVariable();

	}

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}

		bindArguments();
		// Reset on each call so an eps modifier from an earlier evaluation does not carry over;
		// applyModifiers may then override it.
		epsilon.setReal(1e-4);

		applyModifiers();

		Complex derivate = newComplex();

		((Variable) variable).pushFrame();

		if (toArg.evaluate() == null) {
			((Variable) variable).popFrame();
			return null;
		}

		shifted.set((Complex) toArg.evaluate());
		shifted.subtract(epsilon);

		((Variable) variable).assignValue(shifted);

		Value y0 = fromArg.evaluate();
		// Each probe result must be of kind 2, read as Complex; anything else pops the frame and
		// returns null.
		if (y0 == null || y0.getKind() != 2) {
			((Variable) variable).popFrame();
			return null;
		}

		valueAtPoint.set((Complex) y0);

		shifted.set((Complex) toArg.evaluate());
		shifted.add(epsilon);

		((Variable) variable).assignValue(shifted);

		Value y1 = fromArg.evaluate();
		if (y1 == null || y1.getKind() != 2) {
			((Variable) variable).popFrame();
			return null;
		}

		// central difference quotient
		derivate.set((Complex) y1).subtract(valueAtPoint).divide(epsilon)
				.scale(0.5);

		getRealVariable().popFrame();
		return derivate;
	}

	private void applyModifiers() {
		// read the modifiers
		OpModifyer node = null;
		String name = null;
		Value val = null;
		for (int i = 0; i < modifiers.size(); i++) {

			node = (OpModifyer) modifiers.get(i);
			name = node.modifierName;
			val = ((Formula) node).operand.evaluate();

			// Only a complex-valued "eps" modifier counts; if several are given, the last wins.
			if (name.equals("eps") && val != null
					&& val.getKind() == 2) {
				epsilon.set((Complex) val);
			}

		}
	}

}
