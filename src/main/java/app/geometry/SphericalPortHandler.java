package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

/**
 * Dot on the sphere at the element's coordinate vector: a point, or in the polar view the pole of
 * a line. A point on the back half is drawn at its antipode on the front.
 */
public final class SphericalPortHandler extends PointView {
    private boolean projected;

    public SphericalPortHandler(PGElement element, SphericalPort port) {
        super(element, port);
    }

    public final void updateState() {
        Point2 p = (Point2) element;
        lineWidth = getStyle().width;
        projected = !p.coords2.isZero() && view.coordinates.project(p.coords2, point);
        super.updateState();
    }

    public final boolean isValidState() {
        return super.isValidState() && projected;
    }
}
