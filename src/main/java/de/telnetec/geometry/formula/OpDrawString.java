/*
 * Draws a text value at a place given by a list, read first as a line and otherwise as a triangle,
 * and always returns null. Nothing is drawn unless ValueNode.suppressOutput is set, or when the
 * list is neither shape. applyModifiers sets offsets, alignment and style, opening a drawer group
 * on the first style change that endStyle closes after drawing. OpDrawTable extends this class and
 * reuses its fields.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawString extends BaseExpression {
	/**
	 * transform is the placement handed to drawText, the offsets shift the text, and align holds
	 * 0, 1 or 2 for left, mid or right.
	 */
	public Vec transform = new Vec();
	public int offsetX;
	public int offsetY;
	public int align;

	public Value evaluate() {

		if (left == null || right == null) {
			return null;
		}

		Value val1 = evaluateOperand(left);
		// The text operand may be of any kind, since only asText is used.
		Value val2 = right.evaluate();

		if (val1 == null || val1.getKind() != 14) {
			return null;
		}

		if (val2 == null) {
			return null;
		}

		if (!ValueNode.suppressOutput) {
			return null;
		}

		Vec2 vec2 = ((GeoList) val1).asLine();
		if (vec2 != null) {
			applyModifiers();

			transform.set(vec2.real1, vec2.imag1, -vec2.real2,
					-vec2.imag2, 1.0, 0.0);

			owner.drawer.drawText(transform, val2.asText(),
					offsetX, -offsetY, align);

			endStyle();
			return null;
		}

		Vec vec = ((GeoList) val1).asTriangle();
		if (vec != null) {
			applyModifiers();
			transform.set(vec).normalize();
			owner.drawer.drawText(transform, val2.asText(),
					offsetX, -offsetY, align);

			endStyle();
			return null;
		}

		return null;
	}

	private boolean beginStyleOnce(boolean styleChanged) {
		if (!styleChanged) {
			owner.drawer.beginGroup();
		}
		return true;
	}

	public boolean styleChanged;

	/**
	 * Only styleChanged is reset here; offsetX, offsetY and align keep earlier values for this
	 * node unless a modifier sets them again.
	 */
	public void applyModifiers() {
		// apply the style modifiers
		OpModifyer node = null;
		String name = null;
		Value val = null;
		styleChanged = false;
		for (int i = 0; i < modifiers.size(); i++) {

			node = (OpModifyer) modifiers.get(i);
			name = node.modifierName;
			val = evaluateOperand(((Formula) node).operand);

			if (name.equals("size") && val != null
					&& val.getKind() == 2) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.addScalarItem(((Complex) val).re);
			}

			if (name.equals("x_offset") && val != null
					&& val.getKind() == 2) {
				// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
				offsetX = (int) (((Complex) val).re);
			}

			if (name.equals("y_offset") && val != null
					&& val.getKind() == 2) {
				offsetY = (int) (((Complex) val).re);
			}

			Vec2 line = null;
			if (name.equals("offset") && val != null
					&& val.getKind() == 14) {
				// An "offset" list sets both offsets from its line reading, real1 for x and real2
				// for y; a list that is not a line is ignored.
				line = ((GeoList) val).asLine();
				if (line != null) {
					offsetX = (int) (line.real1);
					offsetY = (int) (line.real2);
				}
			}

			if (name.equals("color") && val != null
					&& val.getKind() == 14) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.addPointList((GeoList) val);
			}

			if (name.equals("alpha") && val != null
					&& val.getKind() == 2) {
				styleChanged = beginStyleOnce(styleChanged);
				owner.drawer.setAlpha(((Complex) val).re);
			}

			if (name.equals("align") && val != null
					&& val.getKind() == 13) {
				String alignment = ((StringValue) val).text;

				// 0 = left, 1 = mid, 2 = right
				if (alignment.equals("left")) {
					align = 0;
				}

				if (alignment.equals("right")) {
					align = 2;
				}

				if (alignment.equals("mid")) {
					align = 1;
				}

			}
		}

	}

	public final void endStyle() {
		if (styleChanged) {
			owner.drawer.endGroup();
		}
	}
}
