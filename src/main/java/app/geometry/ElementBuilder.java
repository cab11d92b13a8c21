package app.geometry;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Makes the point for a position in a view: a free point follows the position as a preview
 * (getOutput()[0]); build looks at what lies under the position, and then either an existing point
 * is there (isComplete, getElement) or createElement makes a point on or at what was found.
 */
public final class ElementBuilder extends FreePoint {

    public ViewPort view;
    private PointConstructor hits;
    private Vec position = new Vec();
    private Point screen = new Point();

    public ElementBuilder() {
        getOutputElements();
    }

    public final void setKernel(ConstructionKernel kernel) {
        if (hits == null)
            hits = new PointConstructor(kernel);
    }

    /**
     * Moves the preview point to v and, once the view is known, looks again at what lies under it,
     * so that isComplete and createElement answer for the latest position.
     */
    public final void setPosition(Vec v) {
        position.set(v);
        pointVec.set(v);
        reset();
        if (view != null && hits != null)
            build();
    }

    /** Looks at what lies under the position in view. */
    public final void build() {
        view.coordinates.toScreen(position, screen);
        view.paintAt(hits, screen.x, screen.y);
    }

    /** Whether an existing point lies under the position. */
    public final boolean isComplete() {
        return hits.countPoints() > 0;
    }

    public final PGElement getElement() {
        return hits.getPoint(0);
    }

    /** A new point for the position, on the lines and circles under it, in the given geometry. */
    public final PGElement createElement(GeometryBase frame) {
        return hits.construct(frame);
    }
}
