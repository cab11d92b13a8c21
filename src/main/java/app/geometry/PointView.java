package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;

/**
 * View that draws an element as a dot at the screen position of its coordinate vector. A
 * subclass maps the vector into point for its port's model before it calls updateState here.
 */
public class PointView extends DrawableElement {
    /**
     * Screen position of the dot.
     */
    public Point4 point = new Point4();

    /**
     * Cleared when the element's coordinates must be taken over again at the next update;
     * coordsLocked is the value it gets after each update.
     */
    public boolean coordsInitialized;

    public boolean coordsLocked;

    /**
     * Radius of the dot in pixels.
     */
    public int lineWidth = 3;

    public PointView(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * The dot is shown if its element is visible (and movable, unless the port shows everything)
     * and its position is valid.
     */
    public void updateState() {
        PGElement el = element;
        visible = el.visible && (el.movable || view.enabled) && isValidState();
    }

    /**
     * Whether the last update found a drawable position. Subclasses add their model's range
     * test.
     */
    public boolean isValidState() {
        return !Double.isNaN(point.x) && !Double.isNaN(point.y)
                && !Double.isInfinite(point.x) && !Double.isInfinite(point.y);
    }

    /**
     * Called after each update; a view that keeps a cached picture of itself drops it here.
     */
    public void invalidate() {
    }

    /**
     * A filled circle in the element's colour with a dark outline. A selected element gets a
     * highlight ring.
     */
    public void paint(Graphics g) {
        int r = Math.max(lineWidth, 1);
        int px = (int) Math.round(point.x);
        int py = (int) Math.round(point.y);
        if (element.changed) {
            g.setColor(view.style.highlightColor);
            g.fillOval(px - r - 2, py - r - 2, 2 * r + 4, 2 * r + 4);
        }
        Color fill = resolveColor();
        g.setColor(fill);
        g.fillOval(px - r, py - r, 2 * r, 2 * r);
        g.setColor(fill.darker().darker());
        g.drawOval(px - r, py - r, 2 * r, 2 * r);
    }

    /**
     * Hits within the dot's radius plus 3 pixels.
     */
    public boolean hitTest(int x, int y) {
        double r = Math.max(lineWidth, 1) + 3;
        double dx = x - point.x;
        double dy = y - point.y;
        return visible && dx * dx + dy * dy <= r * r;
    }

    /**
     * A plain dot takes no press of its own; views with an overlay handler take it there.
     */
    public boolean pickOverlay(int x, int y) {
        return false;
    }
}
