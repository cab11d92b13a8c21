/*
 * Draws a triangle built from two list points on the owner's drawer, as a side effect, and always
 * returns null. Drawing happens only while ValueNode.suppressOutput is set. Style modifiers are
 * applied first: the first style change opens a drawer group, and endStyle closes it after
 * addTriangle. Each evaluation therefore opens at most one group and closes it again.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawSegment extends BaseExpression {
	public OpDrawSegment() {
		new Vec2();
	}

	/**
	 * Reused across evaluations: start and end receive the operand points, while endS and startS
	 * are scratch vectors that are overwritten each time.
	 */
	public Vec start = new Vec();
	public Vec end = new Vec();
	public Vec startS = new Vec();
	public Vec endS = new Vec();

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}

		Value val1 = evaluateOperand(left);
		Value val2 = evaluateOperand(right);
		if (val1 == null || val1.getKind() != 14) {
			return null;
		}
		if (val2 == null || val2.getKind() != 14) {
			return null;
		}

		if (!ValueNode.suppressOutput) {
			return null;
		}

		((GeoList) val1).toVec(start);
		((GeoList) val2).toVec(end);
		if (start == null || end == null) {
			return null;
		}

		applyModifiers();

		start.normalize();
		end.normalize();

		// endS is start after unitizeThird; startS becomes half of (end after unitizeThird minus
		// endS) and is the triangle's third corner.
		endS.set(start).unitizeThird();
		startS.set(end).unitizeThird().subtract(endS).scale(0.5);

		owner.drawer.addTriangle(start, end, startS);

		endStyle();
		return null;
	}

	/**
	 * True once a style modifier has opened a drawer group in the current evaluation;
	 * applyModifiers resets it.
	 */
	public boolean styleChanged;

	private void endStyle() {
		if (styleChanged) {
			owner.drawer.endGroup();
		}
	}

	/**
	 * "size" and "linesize" both set the line width, and "color" and "linecolor" both set the line
	 * colour. Numeric modifiers need kind 2 and colours kind 14; anything else is ignored, and a
	 * later modifier for the same property wins.
	 */
	private void applyModifiers() {
		// apply the style modifiers
		OpModifyer node = null;
		String name = null;
		Value val = null;
		styleChanged = false;
		for (int i = 0; i < modifiers.size(); i++) {

			node = (OpModifyer) modifiers.get(i);
			name = node.modifierName;
			val = ((Formula) node).operand.evaluate();

			if (name.equals("size") && val != null
					&& val.getKind() == 2) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setLineWidth(((Complex) val).re);
			}

			if (name.equals("linesize") && val != null
					&& val.getKind() == 2) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setLineWidth(((Complex) val).re);
			}

			if (name.equals("alpha") && val != null
					&& val.getKind() == 2) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setAlpha(((Complex) val).re);
			}

			if (name.equals("color") && val != null && val.getKind() == 14) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setLineColor((GeoList) val);
			}

			if (name.equals("linecolor") && val != null
					&& val.getKind() == 14) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setLineColor((GeoList) val);
			}
		}
	}

	/**
	 * The parameter shadows the field and the result is always true, so callers assign it back to
	 * record that a group is open.
	 */
	private boolean beginStyleOnce(boolean styleChanged) {
		if (!styleChanged) {
			owner.drawer.beginGroup();
		}
		return true;
	}
}
