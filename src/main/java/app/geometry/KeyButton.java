package app.geometry;

import java.awt.Graphics;

/**
 * One slice of a pie menu: a label and either an action (a Visitor called with this key) or a
 * submenu of nine keys, the first for the centre and the others for the eight slices.
 */
public class KeyButton {
	/**
	 * Draws the label of a key into its slice instead of the plain centred label.
	 */
	public interface LabelPainter {
		/**
		 * angle is the middle of the slice and sliceAngle its width, both in radians counted
		 * counterclockwise from the right; radius is where the label goes, (x, y) the menu centre.
		 */
		public void draw(Graphics g, double angle, int radius, double sliceAngle, int x, int y);

		/**
		 * True when the painter fills the slice itself, so no background is drawn under it.
		 */
		public boolean isOpaque();
	}

	private String label;

	public Visitor visitor;

	public KeyButton[] children;

	public LabelPainter renderer;

	public KeyButton(String label) {
		this.label = label;
	}

	public KeyButton(String label, Visitor visitor) {
		this.label = label;
		this.visitor = visitor;
	}

	public KeyButton(String label, KeyButton[] children) {
		this.label = label;
		this.children = children;
	}

	public String getLabel() {
		return label;
	}
}
