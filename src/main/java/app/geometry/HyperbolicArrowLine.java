package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

/**
 * Line or segment in the hyperbolic disc. Only the part inside the model is drawn: points the
 * port cannot map break the polyline.
 */
public final class HyperbolicArrowLine extends CurvedArrowLine {
    public HyperbolicArrowLine(PGElement element, HyperbolicPort port) {
        super(element, port);
    }

    /**
     * Ends are dehomogenised, so the straight interpolation between them stays in the affine
     * chart, where the segment lies.
     */
    public final void prepareEnd(Vec end, Vec reference, Vec out) {
        double z = end.re3;
        if (z == 0.0) {
            out.setValues(end.re1, end.re2, 0.0);
        } else {
            out.setValues(end.re1 / z, end.re2 / z, 1.0);
        }
    }
}
