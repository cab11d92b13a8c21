package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Polygon in the Euclidean port: the screen images of its corner points, filled with the
 * element's colour at the style's opacity and outlined in the full colour.
 */
public final class PolyElementView extends DrawableElement {
    public Polygon outline = new Polygon();

    private Point4 screen = new Point4();

    public PolyElementView(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * A corner without a screen image (at infinity) hides the polygon.
     */
    public final void updateState() {
        PolyElement poly = (PolyElement) element;
        visible = poly.visible && (poly.movable || view.enabled);
        outline.reset();
        Vector corners = poly.elements;
        for (int i = 0; i < corners.size(); i++) {
            Point2 corner = (Point2) corners.elementAt(i);
            if (!view.coordinates.project(corner.coords2, screen)) {
                visible = false;
                return;
            }
            outline.addPoint((int) screen.x, (int) screen.y);
        }
        visible = visible && outline.npoints > 2;
    }

    /**
     * StyleAttributes.alpha is the opacity of the fill, 0 to 255.
     */
    public final void paint(Graphics g) {
        Color color = resolveColor();
        int alpha = Math.max(0, Math.min(255, getStyle().alpha));
        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
        g.fillPolygon(outline);
        g.setColor(element.changed ? view.style.highlightColor : color);
        g.drawPolygon(outline);
    }

    public final boolean hitTest(int x, int y) {
        return visible && outline.contains(x, y);
    }
}
