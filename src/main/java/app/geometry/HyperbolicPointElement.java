package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

public final class HyperbolicPointElement
    extends HyperbolicPointBase {

    private boolean withinRange;

    public HyperbolicPointElement(PGElement geomElem,
                           ViewPort modelref) {
        super(geomElem,  modelref);
    }

    public final void recompute() {
        if(!previouslyChanged)
            ((Point2) ((DrawableElement) this).pgElement).coords2.assign(((Point2) ((DrawableElement) this).pgElement).coords2);
        // Keeps this pass's changed flag for the next call.
        previouslyChanged = changed;
        port.coordinates.project(((Point2) ((DrawableElement) this).pgElement).coords2, position);
        withinRange = port.coordinates.project(((Point2) ((DrawableElement) this).pgElement).coords2, position);

        // inside if the distance to the model's center is within the radius
        double dx = position.x - ((HyperbolicPort) port).hyperModel.center.x;
        double dy = position.y - ((HyperbolicPort) port).hyperModel.center.y;
        // Compares squared distances with 1 of slack: radius 100 accepts squared distances below
        // 10001.
        withinRange = ((dx*dx+dy*dy) < (((HyperbolicPort) port).hyperModel.radius*((HyperbolicPort) port).hyperModel.radius+1));
        traceCount = getStyle().width;
        // Trace count scales with the truncated radius over 150 and is capped at the style width:
        // width 3 with radius 100 gives 2.
        traceCount = Math.min(traceCount,
                (int) (traceCount * (int) ((HyperbolicPort) port).hyperModel.radius / 150.0));
        super.recompute();
    }

    public final boolean isValidState() {
        // Valid only if the last recompute found the point in range.
        return super.isValidState() && withinRange;
    }
}
