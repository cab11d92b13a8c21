package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A wire of the circuit board: a straight line between two markers (ports or free nodes). signal
 * is the port whose value the wire carries; the wire is drawn in the color of that value.
 */
public final class Palette extends Toggleable {
	/**
	 * Wire colors by Mode value: 2 (false) blue, 3 (true) red, 4 (undefined) gray; other values
	 * black.
	 */
	public static Color[] colors = {Color.black, Color.black, Color.blue, Color.red, Color.gray};

	public Marker2 start;

	public Marker2 end;

	public Ground signal;

	/**
	 * Half the width of the band around the wire that counts as a hit.
	 */
	private static final double PICK_DISTANCE = 3;

	/**
	 * This wire when (x, y) lies within 3 pixels of it, else null.
	 */
	public final Object hitTest(int x, int y) {
		if (start == null || end == null) {
			return null;
		}
		double x1 = start.getX(), y1 = start.getY();
		double dx = end.getX() - x1, dy = end.getY() - y1;
		double lengthSq = dx * dx + dy * dy;
		// Parameter of the nearest point of the segment, clamped to its ends.
		double t = lengthSq == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / lengthSq));
		double ex = x1 + t * dx - x, ey = y1 + t * dy - y;
		return ex * ex + ey * ey <= PICK_DISTANCE * PICK_DISTANCE ? this : null;
	}

	public final void draw(Graphics g) {
		if (start == null || end == null) {
			return;
		}
		Object value = signal == null ? null : signal.getValue();
		if (value instanceof Mode && ((Mode) value).value >= 0 && ((Mode) value).value < colors.length) {
			g.setColor(colors[((Mode) value).value]);
		} else {
			g.setColor(Color.black);
		}
		g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
	}

	/**
	 * A marked wire gets a white line on each side.
	 */
	public final void drawOverlay(Graphics g) {
		if (!marked || start == null || end == null) {
			return;
		}
		g.setColor(Color.white);
		boolean steep = Math.abs(end.getY() - start.getY()) > Math.abs(end.getX() - start.getX());
		int ox = steep ? 2 : 0, oy = steep ? 0 : 2;
		g.drawLine(start.getX() - ox, start.getY() - oy, end.getX() - ox, end.getY() - oy);
		g.drawLine(start.getX() + ox, start.getY() + oy, end.getX() + ox, end.getY() + oy);
	}

	/**
	 * Clicking a wire marks it, or unmarks it when it is marked.
	 */
	public final void recompute() {
		toggle();
	}

	/**
	 * One line per wire: the ids and positions of both ends. The ids are those the ports are saved
	 * with, so they must be assigned first (CircuitCanvas.updateStates).
	 */
	public final void write(PrintWriter out) {
		out.println("kernel.addWire(" + start.id + "," + start.getX() + "," + start.getY() + ","
				+ end.id + "," + end.getX() + "," + end.getY() + ");");
	}
}
