package app.geometry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/**
 * Thick strokes for the element views: polylines, circles and segments of a given pixel width,
 * drawn in the Graphics' current colour.
 */
public final class ShapeRenderer {

    /**
     * Colour of the marks drawn on locked segments.
     */
    private static Color penColor = Color.black;

    private ShapeRenderer() {
    }

    public static final void setPenColor(Color c) {
	penColor = c;
    }

    private static Stroke strokeOf(int width, boolean solid) {
	float w = Math.max(width, 1);
	if (solid) {
	    return new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}
	return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
		new float[] { 4f * w, 3f * w }, 0f);
    }

    public static final void drawThickPolyline(Graphics g, int[] xs, int[] ys, int count, int width) {
	if (count <= 0) {
	    return;
	}
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    Stroke old = g2.getStroke();
	    g2.setStroke(strokeOf(width, true));
	    g2.drawPolyline(xs, ys, count);
	    g2.setStroke(old);
	} else {
	    g.drawPolyline(xs, ys, count);
	}
    }

    public static final void drawThickCircle(Graphics g, double cx, double cy, double radius, int width) {
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    Stroke old = g2.getStroke();
	    g2.setStroke(strokeOf(width, true));
	    g2.draw(new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius));
	    g2.setStroke(old);
	} else {
	    g.drawOval((int) (cx - radius), (int) (cy - radius), (int) (2 * radius), (int) (2 * radius));
	}
    }

    /**
     * A segment of the given width, solid when solid is set and dashed otherwise. With marked
     * set, a thin line in the pen colour runs along its middle (locked segments).
     */
    public static final void drawSegment(Graphics g, Point4 a, Point4 b, int width, boolean solid,
	    boolean marked) {
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    Stroke old = g2.getStroke();
	    g2.setStroke(strokeOf(width, solid));
	    g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
	    if (marked) {
		Color c = g2.getColor();
		g2.setColor(penColor);
		g2.setStroke(strokeOf(1, true));
		g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		g2.setColor(c);
	    }
	    g2.setStroke(old);
	} else {
	    g.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
	}
    }

    /**
     * The halo of a selected segment: the segment drawn four pixels wider.
     */
    public static final void drawOutline(Graphics g, Point4 a, Point4 b, int width, boolean solid) {
	drawSegment(g, a, b, width + 4, solid, false);
    }
}
