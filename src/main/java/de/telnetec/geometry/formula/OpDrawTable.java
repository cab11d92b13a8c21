/*
 * Draws a table of text values anchored at a line or triangle. The right operand's payload holds
 * the rows: a flat list gives one column (depth 1), and a list that holds lists gives a grid
 * (depth 2). Table modifiers are read after OpDrawString's text modifiers. The grid is drawn
 * first, then each cell's text through drawText with the shared transform, and the style group is
 * closed last. Like its parent, it draws only while ValueNode.suppressOutput is set and always
 * returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class OpDrawTable extends OpDrawString {
	/**
	 * Cell size in drawer units; cellHeight is recomputed from the font size each time unless a
	 * "height" modifier fixes it.
	 */
	public int cellWidth = 100;
	public int cellHeight = 20;
	public int depth = 1;

	public boolean heightFixed = false;
	/**
	 * flip lays the outer list along x instead of stacking it.
	 */
	public boolean flip = false;
	public boolean border = true;

	public Vec backColor = new Vec(1.0, 1.0, 1.0);
	public double backAlpha = 0.5;
	/**
	 * Set to false in every applyModifiers call, so the background only appears when a back or
	 * backalpha modifier asks for it.
	 */
	public boolean hasBackground = true;

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}

		Value val1 = evaluateOperand(left);
		Value val2 = right.evaluate();
		ArrayList<Value> data = (GeoList) ValueNode.payloadOf(val2);
		depth = 1;

		if (data == null) {
			return null;
		}

		// A single element of kind 14 is enough to switch to grid mode.
		for (int i = 0; i < data.size(); i++) {
			if (((Value) data.get(i)).getKind() == 14) {
				depth = 2;
			}
		}

		if (val1 == null || val1.getKind() != 14) {
			return null;
		}

		if (val2 == null) {
			return null;
		}

		if (!ValueNode.suppressOutput) {
			return null;
		}

		// Runs after depth detection, so a "depth" modifier overrides it.
		applyModifiers();

		if (!heightFixed) {
			// A font size of 12 gives (int) 19.2 = 19.
			cellHeight = ((int) (1.6 * owner.drawer.fontSize));
		}

		int xAdd = 0;
		// Both margins are 30% of the cell height, truncated; with cellHeight 19 each is 5.
		int xMargin = (int) (cellHeight * 0.3);
		int yMargin = (int) (cellHeight * 0.3);

		// xAdd places text inside its cell: with cellWidth 100 and xMargin 5, left gives 5, mid 50
		// and right 95.
		if (align == 0) {
			xAdd = xAdd + xMargin;
		} else if (align == 1) {
			xAdd =  cellWidth / 2;
		} else if (align == 2) {
			xAdd =  cellWidth - xMargin;
		}

		Vec2 vec2 = null;
		Vec vec = null;

		if (depth == 1) {
			if (((GeoList) val1).isLine()) {
				vec2 = ((GeoList) val1).asLine();
				transform.set(vec2.real1, vec2.imag1, -vec2.real2,
						-vec2.imag2, 1.0, 0.0);
			} else if (((GeoList) val1).isTriangle()) {
				vec = ((GeoList) val1).asTriangle();
				// The triangle components go straight into the transform, without the normalize
				// that OpDrawString applies.
				transform.set(vec.re1, vec.im1, -vec.re2, -vec.im2, vec.re3,
						vec.im3);
			} else {
				endStyle();
				return null;
			}

			int max1 = data.size();

			if (border) {
				drawGrid(max1, 1);
			}

			Value content;
			for (int x = 0; x < data.size(); x++) {
				content = (Value) data.get(x);

				if (flip) {
					owner.drawer.drawText(transform, content.asText(),
							offsetX + x * cellWidth + xAdd, -offsetY - yMargin,
							align);
				} else {
					// Rows count back from the last item: with three items and cellHeight 19,
					// items 0, 1 and 2 get y = -38, -19 and 0, each minus offsetY and yMargin.
					owner.drawer.drawText(transform, content.asText(),
							offsetX + xAdd,
							-(max1 - 1 - x) * cellHeight - offsetY - yMargin,
							align);
				}
			}
		}

		if (depth == 2) {
			if (((GeoList) val1).isLine()) {
				vec2 = ((GeoList) val1).asLine();
				transform.set(vec2.real1, vec2.imag1, -vec2.real2,
						-vec2.imag2, 1.0, 0.0);
			} else if (((GeoList) val1).isTriangle()) {
				vec = ((GeoList) val1).asTriangle();
				transform.set(vec.re1, vec.im1, -vec.re2, -vec.im2, vec.re3,
						vec.im3);
			} else {
				endStyle();
				return null;
			}

			int max1 = data.size();
			int max2 = 1;

			Value temp = null;
			ArrayList<Value> content1 = null;
			for (int x = 0; x < data.size(); x++) {
				// The column count is the longest inner list, and at least 1; shorter rows leave
				// cells empty.
				max2 = Math.max(max2,
						((GeoList) ValueNode.payloadOf((Value) data.get(x))).size());
			}

			if (border) {
				drawGrid(max1, max2);
			}

			Value content = null;
			for (int x = 0; x < data.size(); x++) {
				// Flipped, the outer index picks the column and the inner index the row, counted
				// back from max2 - 1.
				if (flip) {
					temp = (Value) data.get(x);
					content1 = (GeoList) ValueNode.payloadOf(temp);

					for (int y = 0; y < content1.size(); y++) {
						content = (Value) content1.get(y);

						owner.drawer
								.drawText(transform, content.asText(), offsetX
										+ x * cellWidth + xAdd,
										-offsetY
												- (max2 - y - 1) * cellHeight
												- yMargin, align);

					}
				} else {
					content1 = (GeoList) ValueNode.payloadOf((Value) data.get(x));
					for (int y = 0; y < content1.size(); y++) {

						content = (Value) content1.get(y);
						owner.drawer.drawText(transform,
								content.asText(), offsetX + y * cellWidth
										+ xAdd,
								-offsetY - (max1 - x - 1) * cellHeight - yMargin,
								align);
					}
				}
			}
		}

		endStyle();
		return null;
	}

	/**
	 * Draws an optional background, the inner lines and a thicker outer border, all in one drawer
	 * group. max1 counts rows and max2 columns, and the two are swapped first when flip is set.
	 * For example, 3 rows and 2 columns give 4 horizontal and 3 vertical lines.
	 */
	private void drawGrid(int max1, int max2) {

		owner.drawer.beginGroup();

		if (flip) {
			int buf = max1;
			max1 = max2;
			max2 = buf;
		}
		if (hasBackground) {
			// The nested group keeps the alpha and fill colour confined to the background shape.
			owner.drawer.beginGroup();
			owner.drawer.setAlpha(backAlpha);
			owner.drawer.setFillColor(backColor);
			owner.drawer.addEllipse(transform, 0, 0, max2 * cellWidth,
					-max1 * cellHeight);

			owner.drawer.endGroup();
		}

		// draws the grid
		for (int i = 0; i <= max1; i++) {

			owner.drawer.drawLine(transform, 0, -i * cellHeight, max2 
					* cellWidth, -i * cellHeight);
		}

		for (int i = 0; i <= max2; i++) {
			owner.drawer.drawLine(transform, i * cellWidth, 0, i
					* cellWidth, -max1 * cellHeight);
		}

		// a little thicker
		owner.drawer.setLineWidth(owner.drawer.lineWidth + 1.0);

		// border
		owner.drawer.drawLine(transform, 0, -max1 * cellHeight, max2
				* cellWidth, -max1 * cellHeight);

		owner.drawer.drawLine(transform, 0, 0, max2 * cellWidth, 0);

		owner.drawer.drawLine(transform, max2 * cellWidth, 0, max2
				* cellWidth, -max1 * cellHeight);

		owner.drawer.drawLine(transform, 0, 0, 0, -max1 * cellHeight);

		owner.drawer.endGroup();
		// The group's end takes the thicker border back; so must the width the drawer holds.
		owner.drawer.lineWidth -= 1.0;

	}

	/**
	 * Resets styleChanged, hasBackground and heightFixed, then lets OpDrawString read its
	 * modifiers before the table ones. cellWidth, flip, border, backColor and backAlpha keep
	 * earlier values unless given again.
	 */
	public final void applyModifiers() {
		// apply the table modifiers
		OpModifyer node = null;
		String name = null;
		Value val = null;
		styleChanged = false;
		hasBackground = false;
		heightFixed = false;
		super.applyModifiers();

		for (int i = 0; i < modifiers.size(); i++) {

			node = (OpModifyer) modifiers.get(i);
			name = node.modifierName;
			val = ((Formula) node).operand.evaluate();

			if (name.equals("depth") && val != null
					&& val.getKind() == 2) {
				// Truncated and clamped, so 0 becomes 1 and 3 becomes 2.
				depth = (int) ((Complex) val).re;
				if (depth < 1) {
					depth = 1;
				}
				if (depth > 2) {
					depth = 2;
				}
			}

			if (name.equals("width") && val != null
					&& val.getKind() == 2) {
				cellWidth = (int) ((Complex) val).re;
			}

			if (name.equals("height") && val != null
					&& val.getKind() == 2) {
				cellHeight = (int) ((Complex) val).re;
				heightFixed = true;
			}

			if (name.equals("flip") && val != null
					&& val.getKind() == 1) {
				flip = ((BooleanValue) val).value;
			}

			if (name.equals("border") && val != null
					&& val.getKind() == 1) {
				border = ((BooleanValue) val).value;
			}

			// "back" takes either a boolean, which switches the background on or off, or a colour
			// list, which sets backColor and switches it on.
			if (name.equals("back") && val != null
					&& val.getKind() == 1) {
				hasBackground = ((BooleanValue) val).value;

			}

			if (name.equals("back") && val != null
					&& val.getKind() == 14) {
				backColor.setFromList((GeoList) val);
				hasBackground = true;

			}

			if (name.equals("backalpha") && val != null
					&& val.getKind() == 2) {
				backAlpha = ((Complex) val).re;
				hasBackground = true;

			}
		}

	}

}
