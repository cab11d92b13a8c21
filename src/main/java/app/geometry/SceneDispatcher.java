package app.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Drives a pie menu in the QuikWriting manner: the pointer goes from the centre out into a slice,
 * which opens that key's submenu, may move on to another slice, and picks the key of the last
 * slice when it comes back to the centre. Slice k (1 to 8) is centred on the angle (k+1)*45
 * degrees, counterclockwise from the right, so slice 1 is at the top and slice 5 at the bottom.
 */
public final class SceneDispatcher {
	private static final double SLICE = Math.PI / 4;

	/**
	 * Outer radius of the menu when drawScene is given no size.
	 */
	private static final int DEFAULT_RADIUS = 110;

	private KeyButton[] root;

	private KeyButton[] current;

	private int centerX, centerY;

	private int radius = DEFAULT_RADIUS;

	/**
	 * The zone the pointer is in (0 is the centre) and the last slice it entered, or -1.
	 */
	private int zone = 0;

	private int selected = -1;

	/**
	 * The action of keys that do nothing: it goes back to the top menu.
	 */
	public final Visitor listener = new Visitor() {
		public final void visit(KeyButton button) {
			resetElements(centerX, centerY);
		}
	};

	public final void setElements(KeyButton[] elements) {
		root = elements;
		current = elements;
	}

	/**
	 * Shows the top menu again, centred at (x, y).
	 */
	public final void resetElements(int x, int y) {
		centerX = x;
		centerY = y;
		current = root;
		zone = 0;
		selected = -1;
	}

	private int zoneAt(int x, int y) {
		int dx = x - centerX;
		int dy = centerY - y;
		if (GeometryUtil.hypot(dx, dy) < radius / 4) {
			return 0;
		}
		// Angles from pi/8 on fall into slice 8, the one centred on pi/4; each slice is pi/4 wide.
		int j = (int) (GeometryUtil.angleFrom(dx, dy, SLICE / 2) / SLICE) % 8;
		return (j + 7) % 8 + 1;
	}

	public final void handleMouse(MouseEvent e) {
		if (current == null) {
			return;
		}
		int z = zoneAt(e.getX(), e.getY());
		if (z == zone) {
			return;
		}
		zone = z;
		if (z > 0) {
			if (current == root && root[z] != null && root[z].children != null) {
				current = root[z].children;
			}
			selected = z;
		} else if (selected > 0) {
			KeyButton key = current[selected];
			selected = -1;
			if (key != null && key.visitor != null) {
				key.visitor.visit(key);
			}
		}
	}

	/**
	 * Draws the current menu around (x, y); size, when given, sets the diameter.
	 */
	public final void drawScene(Dimension size, Graphics g, int x, int y) {
		if (current == null) {
			return;
		}
		radius = size == null ? DEFAULT_RADIUS : Math.min(size.width, size.height) / 2 - 5;
		int inner = radius / 4;
		int labelRadius = (radius + inner) / 2;
		for (int k = 1; k < current.length && k <= 8; k++) {
			KeyButton key = current[k];
			double angle = (k + 1) * SLICE;
			int start = (int) Math.round(Math.toDegrees(angle - SLICE / 2));
			if (key == null || key.renderer == null || !key.renderer.isOpaque()) {
				g.setColor(k == selected ? Color.orange : (k == zone ? Color.white : Color.lightGray));
				g.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, start, 45);
			}
			g.setColor(Color.gray);
			g.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, start, 45);
			Point edge = GeometryUtil.polarPoint(angle - SLICE / 2, radius);
			g.drawLine(x, y, x + edge.x, y - edge.y);
			if (key == null) {
				continue;
			}
			g.setColor(Color.black);
			if (key.renderer != null) {
				key.renderer.draw(g, angle, labelRadius, SLICE, x, y);
			} else {
				drawCentered(g, key.getLabel(), GeometryUtil.polarPoint(angle, labelRadius), x, y);
			}
		}
		g.setColor(zone == 0 ? Color.white : Color.lightGray);
		g.fillOval(x - inner, y - inner, 2 * inner, 2 * inner);
		g.setColor(Color.gray);
		g.drawOval(x - inner, y - inner, 2 * inner, 2 * inner);
		if (current.length > 0 && current[0] != null) {
			g.setColor(Color.black);
			drawCentered(g, current[0].getLabel(), new Point(0, 0), x, y);
		}
	}

	private static void drawCentered(Graphics g, String text, Point at, int x, int y) {
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, x + at.x - fm.stringWidth(text) / 2, y - at.y + fm.getAscent() / 2);
	}
}
