package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * View of an IFS element (PolygonElement2): the points of its orbit, each drawn as a dot in the
 * element's colour gradient. Subclasses map the points for their port and may restrict where a
 * dot is drawn (drawHandleAt).
 */
public abstract class IFSPainter extends DrawableElement {
	public PolygonElement2 ifsData;

	/**
	 * Number of orbit points shown.
	 */
	public int hits;

	/**
	 * Scratch screen point.
	 */
	public Point cursor = new Point();

	/**
	 * Screen positions of the orbit points.
	 */
	public Polygon outline = new Polygon();

	/**
	 * Graphics of the drawing in progress, for drawHandleAt.
	 */
	public Graphics offGraphics;

	/**
	 * Set when the points must be mapped again before the next drawing.
	 */
	public boolean dirty = true;

	public boolean selectable;

	public IFSPainter(PGElement element, ViewPort view) {
		super(element, view);
	}

	public void updateState() {
		dirty = true;
		selectable = element.visible && (element.movable || view.enabled);
	}

	/**
	 * Maps the orbit points to the screen again and recomputes the colour gradient.
	 */
	private void remap() {
		outline.reset();
		int n = Math.min(hits, ifsData.point.length);
		for (int i = 0; i < n; i++) {
			view.coordinates.toScreen(ifsData.point[i], cursor);
			outline.addPoint(cursor.x, cursor.y);
		}
		ifsData.computeGradient(view.style.background, view.style);
		dirty = false;
	}

	public void render(Graphics g) {
		if (ifsData == null) {
			return;
		}
		if (dirty) {
			remap();
		}
		offGraphics = g;
		Point p = new Point();
		int n = outline.npoints;
		for (int i = 0; i < n; i++) {
			p.move(outline.xpoints[i], outline.ypoints[i]);
			Color c = ifsData.gradient[(i * ifsData.gradient.length) / n];
			drawHandleAt(c != null ? c : resolveColor(), p);
		}
	}

	/**
	 * Draws one orbit point as a single pixel.
	 */
	public void drawHandleAt(Color color, Point screenPoint) {
		offGraphics.setColor(color);
		offGraphics.drawLine(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
	}

	/**
	 * Hit when a shown orbit point lies within 3 pixels.
	 */
	public boolean hitTest(int x, int y) {
		if (!selectable) {
			return false;
		}
		for (int i = 0; i < outline.npoints; i++) {
			int dx = outline.xpoints[i] - x;
			int dy = outline.ypoints[i] - y;
			if (dx * dx + dy * dy <= 9) {
				return true;
			}
		}
		return false;
	}
}
