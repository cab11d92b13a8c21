package app.geometry;

import de.telnetec.math.Vec;

/**
 * Base of algorithms that measure at a vertex against the absolute of the geometry (angles).
 * reset takes the two tangents from the vertex to the absolute as the traced pair, so tracing
 * keeps the two in a continuous order while the construction moves.
 */
public abstract class MeasureAlgorithm extends TracingAlgorithm {
    /**
     * The absolute conic of the geometry, in the form that gives tangents through a point.
     */
    public BiQuaternion absolute;

    /**
     * The vertex the measure is taken at.
     */
    public Vec vertex;

    public void reset() {
        absolute.applyInverseTo(vertex, pointA, pointB);
    }

    /**
     * The outputs are numbers, not points, so the current pair itself becomes the previous one.
     */
    public void updateDisplay() {
        pointC.assign(pointA);
        pointD.assign(pointB);
    }
}
