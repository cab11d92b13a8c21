package app.geometry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Draws a freehand line in a broad translucent yellow over a view, like a highlighter pen.
 */
public final class Highlighter implements Drawable {

    private static final Color INK = new Color(255, 255, 0, 110);
    private static final BasicStroke PEN = new BasicStroke(12f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);
    private Polygon line = new Polygon();

    /** Starts with a new, empty line. */
    public final void init() {
        line = new Polygon();
    }

    /** Empties the line. */
    public final void clear() {
        line.reset();
    }

    /** Adds a screen point to the line. */
    public final void update(int x, int y) {
        line.addPoint(x, y);
    }

    public final void paintBackground(Graphics g, ViewPort port) {
    }

    public final void paint(Graphics g, ViewPort port) {
        if (line.npoints == 0)
            return;
        Graphics2D g2 = (Graphics2D) g;
        java.awt.Stroke old = g2.getStroke();
        g2.setColor(INK);
        g2.setStroke(PEN);
        if (line.npoints == 1)
            g2.drawLine(line.xpoints[0], line.ypoints[0], line.xpoints[0], line.ypoints[0]);
        else
            g2.drawPolyline(line.xpoints, line.ypoints, line.npoints);
        g2.setStroke(old);
    }
}
