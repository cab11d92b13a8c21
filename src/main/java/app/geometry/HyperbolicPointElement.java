/*
 * Draws a point in a hyperbolic viewport. updateState projects the target's coordinates into the
 * screen point and records whether it falls inside the model's disk. It then scales the line width
 * by the disk radius before handing over to the superclass. isValidState accepts the point only if
 * the superclass agrees and it was in range at the last update.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

public final class HyperbolicPointElement
    extends PointView {

    private boolean withinRange;

    public HyperbolicPointElement(PGElement geomElem,
                           ViewPort modelref) {
        super(geomElem,  modelref);
    }

    public final void updateState() {
        if(!coordsInitialized)
            ((Point2) ((DrawableElement) this).target).coords2.assign(((Point2) ((DrawableElement) this).target).coords2);
        coordsInitialized = coordsLocked;
        view.coordinates.project(((Point2) ((DrawableElement) this).target).coords2, point);
        withinRange = view.coordinates.project(((Point2) ((DrawableElement) this).target).coords2, point);

        // inside if the distance to the model's center is within the radius
        double dx = point.x - ((HyperbolicPort) view).hyperModel.center.x;
        double dy = point.y - ((HyperbolicPort) view).hyperModel.center.y;
        // The +1 admits the rim: with center (0,0), radius 100 and point (100,0), 10000 < 10001,
        // so it is in range.
        withinRange = ((dx*dx+dy*dy) < (((HyperbolicPort) view).hyperModel.radius*((HyperbolicPort) view).hyperModel.radius+1));
        lineWidth = getStyle().width;
        // The width only shrinks for radii under 150: width 3 with radius 100 gives 3*100/150.0 =
        // 2, while radius 300 gives 6 and the min keeps 3.
        lineWidth = Math.min(lineWidth,
                (int) (lineWidth * (int) ((HyperbolicPort) view).hyperModel.radius / 150.0));
        super.updateState();
    }

    public final boolean isValidState() {
        return super.isValidState() && withinRange;
    }
}
