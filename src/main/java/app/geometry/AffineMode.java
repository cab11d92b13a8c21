package app.geometry;

import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.PGElement;

/**
 * Defines a transformation by arrows from points to their images: when getPairCount() arrows are
 * drawn, the transformation that maps each start onto its end is added.
 */
public abstract class AffineMode extends PointSetTool {

    /** The number of point pairs that fix the transformation. */
    public abstract int getPairCount();

    public final int requiredPointCount() {
        return getPairCount();
    }

    public final void onPointsComplete() {
        int n = getPairCount();
        PGElement[] pairs = new PGElement[2 * n];
        for (int i = 0; i < n; i++) {
            pairs[2 * i] = (PGElement) points.elementAt(i);
            pairs[2 * i + 1] = (PGElement) fixedPoints.elementAt(i);
        }
        kernel.runCommand(new TrProjection(), pairs, false);
        // ready for the next transformation
        enter();
    }
}
