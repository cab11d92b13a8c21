package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Polygon element. Its vertices are point elements, kept in order in elements.
 */
public class PolyElement extends ConstructionElement {
    /**
     * The vertex points, in order.
     */
    public Vector elements = new Vector();

    /**
     * Whether the last vertex is joined back to the first.
     */
    public boolean closed = true;

    /**
     * Whether the inside is painted.
     */
    public boolean filled = true;

    /**
     * Two polygons overlap when their vertices lie at the same places in the same cyclic order,
     * read in either direction and starting at any vertex.
     */
    public boolean isOverlapping(PGElement other) {
        if (!(other instanceof PolyElement)) {
            return false;
        }
        Vector theirs = ((PolyElement) other).elements;
        int n = elements.size();
        if (n != theirs.size()) {
            return false;
        }
        if (n == 0) {
            return true;
        }
        for (int shift = 0; shift < n; shift++) {
            if (matches(theirs, shift, 1) || matches(theirs, shift, -1)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Vector theirs, int shift, int direction) {
        int n = elements.size();
        for (int i = 0; i < n; i++) {
            Point2 a = (Point2) elements.elementAt(i);
            Point2 b = (Point2) theirs.elementAt(((shift + direction * i) % n + n) % n);
            if (a.coords2.distanceTo(b.coords2) >= 1.e-6) {
                return false;
            }
        }
        return true;
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createForArc(this);
    }
}
