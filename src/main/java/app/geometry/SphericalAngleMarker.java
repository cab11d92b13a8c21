/*
 * Computes and fills the screen polygons of an angle marker on a spherical view, drawn as two
 * concentric arcs around the angle's vertex. updateState maps the vertex, start and end points
 * onto the sphere, derives the signed sweep angle, and samples each arc every 0.2 radians. Samples
 * of the smaller arc pass through addFrontPoints and those of the larger one through
 * addBackPoints; both feed consecutive unit vectors to appendArc to fill pairs of coordinate
 * arrays. paint then fills the collected polygons, the larger arc first. State is shared through
 * scratch Vec fields and counters, so updateState must run before paint.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public final class SphericalAngleMarker extends AngleMarkerBase {
    /**
     * Arrays of the larger arc: the first appendArc call fills xs1/ys1 and xs3/ys3 and returns
     * count1, and the second fills xs2/ys2 and xs4/ys4 and returns count2.
     */
    public int[] xs1;
    public int[] ys1;
    public int[] xs2;
    public int[] ys2;
    public int[] xs3;
    public int[] ys3;
    public int[] xs4;
    public int[] ys4;
    public int count1 = 0;
    public int count2 = 0;
    /**
     * A value of -1 means no arc has been appended yet for that stream; it becomes 0 once a sample
     * on the required side arrives.
     */
    public int startState1;
    public int startState2;
    public int startState3;
    public int startState4;

    public SphericalAngleMarker(PGElement element, ViewPort port) {
        super(element, port);
        scale = 2.0;
        inverseScale = 1.0 / scale;
        // With scale 2.0, each coordinate array holds 80 ints.
        int n = (int)(40.0 * scale);
        frontXs = new int[n];
        frontYs = new int[n];
        sideXs = new int[n];
        sideYs = new int[n];
        backXs = new int[n];
        backYs = new int[n];
        tailXs = new int[n];
        tailYs = new int[n];
        this.xs1 = new int[n];
        this.ys1 = new int[n];
        this.xs2 = new int[n];
        this.ys2 = new int[n];
        this.xs3 = new int[n];
        this.ys3 = new int[n];
        this.xs4 = new int[n];
        this.ys4 = new int[n];
        // The port must be a SphericalPort; the radius and center read here are read again in each
        // updateState.
        sphereRadius = ((SphericalPort)port).sphereModel.radius;
        centerX = ((SphericalPort)port).sphereModel.center.x;
        centerY = ((SphericalPort)port).sphereModel.center.y;
    }

    /**
     * Reused across calls; previousPoint and previousNormal carry the last sample from one call to
     * the next.
     */
    public Vec scratch = new Vec();
    public Vec previousPoint = new Vec();
    public Vec previousNormal = new Vec();

    /**
     * Normalizes the sample and appends the arc from the previous sample to it twice: into
     * frontXs/backXs with flag 1, and into sideXs/tailXs with flag -1.
     */
    private void addFrontPoints(Vec p) {
        currentVec.set(p);
        currentVec.normalize();
        previousPoint.set(currentVec);
        // Until this stream starts, samples are only recorded: it starts at the first sample with
        // a positive third coordinate, and the arc to the following sample is the first one
        // appended.
        if (startState1 != -1) {
            frontCount = appendArc(previousVec.re1, previousVec.re2, previousVec.re3, currentVec.re1, currentVec.re2, currentVec.re3, frontXs, frontYs, backXs, backYs, frontCount, 1);
        } else if (currentVec.re3 > 0.0) {
            startState1 = 0;
        }

        // This stream starts instead at the first sample with a negative third coordinate;
        // previousNormal holds the same last sample as previousVec.
        if (startState2 != -1) {
            sideCount = appendArc(previousNormal.re1, previousNormal.re2, previousNormal.re3, previousPoint.re1, previousPoint.re2, previousPoint.re3, sideXs, sideYs, tailXs, tailYs, sideCount, -1);
        } else if (previousPoint.re3 < 0.0) {
            startState2 = 0;
        }

        previousVec.set(currentVec);
        previousNormal.set(previousPoint);
    }

    /**
     * Same as addFrontPoints, but for the larger arc's arrays and counters, gated by startState3
     * and startState4.
     */
    private void addBackPoints(Vec p) {
        currentVec.set(p);
        currentVec.normalize();
        previousPoint.set(currentVec);
        if (startState3 != -1) {
            count1 = appendArc(previousVec.re1, previousVec.re2, previousVec.re3, currentVec.re1, currentVec.re2, currentVec.re3, xs1, ys1, xs3, ys3, count1, 1);
        } else if (currentVec.re3 > 0.0) {
            startState3 = 0;
        }

        if (startState4 != -1) {
            count2 = appendArc(previousNormal.re1, previousNormal.re2, previousNormal.re3, previousPoint.re1, previousPoint.re2, previousPoint.re3, xs2, ys2, xs4, ys4, count2, -1);
        } else if (previousPoint.re3 < 0.0) {
            startState4 = 0;
        }

        previousVec.set(currentVec);
        previousNormal.set(previousPoint);
    }

    /**
     * Points with a nonzero third coordinate are unitized and have their first two coordinates,
     * real and imaginary parts, scaled by inverseScale; every point is then normalized and
     * transformed by the sphere matrix into out.
     */
    private void transformPoint(Vec in, Vec out) {
        SphericalPort sphericalPort = (SphericalPort)this.view;
        scratch.set(in);
        if (scratch.re3 != 0.0) {
            scratch.unitizeThird();
            scratch.re1 *= sphericalPort.sphereModel.inverseScale;
            scratch.re2 *= sphericalPort.sphereModel.inverseScale;
            scratch.im1 *= sphericalPort.sphereModel.inverseScale;
            scratch.im2 *= sphericalPort.sphereModel.inverseScale;
        }

        scratch.normalize();
        sphericalPort.sphereModel.matrix.transformSecond(scratch, out);
    }

    private Vec origin = new Vec();
    private Vec axis1 = new Vec();
    private Vec axis2 = new Vec();
    private Vec pointA = new Vec();
    private Vec pointB = new Vec();
    private Vec pointC = new Vec();
    private Vec tangent = new Vec();
    private Vec current = new Vec();
    private Complex complexA = new Complex();
    private Complex complexB = new Complex();

    /**
     * Resets all four counters and start states, then rebuilds the arrays of both arcs.
     */
    public final void updateState() {
        ConnectedElement connected = (ConnectedElement)this.element;
        SphericalPort port = (SphericalPort)this.view;
        sphereRadius = port.sphereModel.radius;
        centerX = port.sphereModel.center.x;
        centerY = port.sphereModel.center.y;
        // The marker shows only if the element is visible and either movable or the port is
        // enabled.
        shown = connected.visible && (connected.movable || port.enabled);
        transformPoint(connected.vertex, origin);
        transformPoint(connected.start, axis1);
        transformPoint(connected.end, pointA);
        // axis1 and pointA are crossed with the vertex and normalized, giving directions for the
        // start and end sides; axis2 is axis1 crossed with the vertex again, completing a frame.
        axis1.cross(origin);
        pointA.cross(origin);
        axis1.normalize();
        pointA.normalize();
        axis2.set(axis1);
        axis2.cross(origin);
        complexA.setFromVecProduct(axis1, pointA);
        complexB.setFromVecProduct(axis2, pointA);
        // atan2 yields the angle between the two sides in (-pi, pi], and its sign sets the sweep
        // direction.
        double angle = Math.atan2(complexB.re, complexA.re);
        transformPoint(connected.vertex, pointB);
        transformPoint(connected.start, pointC);
        // Builds a frame around the vertex: tangent is perpendicular to both the vertex and start,
        // and pointC, recomputed from the vertex and tangent, is perpendicular to the vertex in
        // the plane through the vertex and start.
        tangent.cross(pointB, pointC);
        pointC.cross(pointB, tangent);
        pointB.normalize();
        pointC.normalize();
        tangent.normalize();
        double fullTurn = 6.283185307179586;
        double value;
        // Without a value the marker assumes a half turn, which triggers neither adjustment below.
        if (connected.value == null) {
            value = 3.141592653589793;
        } else {
            value = connected.value.re;
        }

        // reduce the value into (-2pi, 2pi)
        while(value > fullTurn || value < -fullTurn) {
            if (value > fullTurn) {
                value -= fullTurn;
            }

            if (value < -fullTurn) {
                value += fullTurn;
            }
        }

        // atan2 cannot exceed pi, so reflex angles gain a full turn; for example, value 4.0 with
        // an atan2 result of -2.2832 gives a sweep of 4.0.
        if (value > 3.141592653589793) {
            angle += fullTurn;
        }

        if (value < -3.141592653589793) {
            angle -= fullTurn;
        }

        // Angular radii on the sphere: width 13 gives an inner radius of 13/130 + 0.07 = 0.17 rad,
        // and height 13 adds a ring 0.1 rad wide.
        double innerRadius = connected.appearance.width / 130.0 + 0.07;
        double ringWidth = connected.appearance.height / 130.0;
        // Each sample is cosFactor * vertex + sinFactor * (sin t * tangent + cos t * pointC),
        // which for an orthonormal frame lies at angular distance innerRadius from the vertex; t =
        // 0 lies on the great circle through the vertex and start.
        double sinFactor = -Math.sin(innerRadius);
        double cosFactor = Math.cos(innerRadius);
        // A zero angle counts as negative; the loop then does not run, and only the end sample and
        // the vertex are added.
        int direction = angle > 0.0 ? 1 : -1;
        double step = 0.2;
        frontCount = 0;
        sideCount = 0;
        startState1 = -1;
        startState2 = -1;
        // The vertex is added first and last, so each arc closes into a wedge from the vertex.
        this.addFrontPoints(pointB);

        // Samples every 0.2 rad while |t| < |angle|; for example, angle 0.5 samples t = 0, 0.2 and
        // 0.4, then the exact end at 0.5 below.
        for(double t = 0.0; direction * t < direction * angle; t += direction * step) {
            this.current.re1 = cosFactor * pointB.re1 + sinFactor * tangent.re1 * Math.sin(t) + sinFactor * pointC.re1 * Math.cos(t);
            this.current.re2 = cosFactor * pointB.re2 + sinFactor * tangent.re2 * Math.sin(t) + sinFactor * pointC.re2 * Math.cos(t);
            this.current.re3 = cosFactor * pointB.re3 + sinFactor * tangent.re3 * Math.sin(t) + sinFactor * pointC.re3 * Math.cos(t);
            this.addFrontPoints(this.current);
        }

        this.current.re1 = cosFactor * pointB.re1 + sinFactor * tangent.re1 * Math.sin(angle) + sinFactor * pointC.re1 * Math.cos(angle);
        this.current.re2 = cosFactor * pointB.re2 + sinFactor * tangent.re2 * Math.sin(angle) + sinFactor * pointC.re2 * Math.cos(angle);
        this.current.re3 = cosFactor * pointB.re3 + sinFactor * tangent.re3 * Math.sin(angle) + sinFactor * pointC.re3 * Math.cos(angle);
        this.addFrontPoints(this.current);
        this.addFrontPoints(pointB);
        // The second pass uses the same sweep but a radius larger by ringWidth, and fills the
        // larger arc's arrays through addBackPoints.
        sinFactor = -Math.sin(innerRadius + ringWidth);
        cosFactor = Math.cos(innerRadius + ringWidth);
        this.count1 = 0;
        this.count2 = 0;
        this.startState3 = -1;
        this.startState4 = -1;
        this.addBackPoints(pointB);

        for(double t = 0.0; direction * t < direction * angle; t += direction * step) {
            this.current.re1 = cosFactor * pointB.re1 + sinFactor * tangent.re1 * Math.sin(t) + sinFactor * pointC.re1 * Math.cos(t);
            this.current.re2 = cosFactor * pointB.re2 + sinFactor * tangent.re2 * Math.sin(t) + sinFactor * pointC.re2 * Math.cos(t);
            this.current.re3 = cosFactor * pointB.re3 + sinFactor * tangent.re3 * Math.sin(t) + sinFactor * pointC.re3 * Math.cos(t);
            this.addBackPoints(this.current);
        }

        this.current.re1 = cosFactor * pointB.re1 + sinFactor * tangent.re1 * Math.sin(angle) + sinFactor * pointC.re1 * Math.cos(angle);
        this.current.re2 = cosFactor * pointB.re2 + sinFactor * tangent.re2 * Math.sin(angle) + sinFactor * pointC.re2 * Math.cos(angle);
        this.current.re3 = cosFactor * pointB.re3 + sinFactor * tangent.re3 * Math.sin(angle) + sinFactor * pointC.re3 * Math.cos(angle);
        this.addBackPoints(this.current);
        this.addBackPoints(pointB);
    }

    public final void paint(Graphics graphics) {
        // Draws only when shown and when either the element is marked changed or a back fill is
        // wanted.
        if (this.shown && (this.element.changed || this.hasBackFill())) {
            Color fcolor = this.frontColor();
            Color backcolor = this.backColor();
            graphics.setColor(fcolor);
            // A changed element is filled with the back color instead of the front color.
            if (this.element.changed) {
                graphics.setColor(backcolor);
            }

            // The larger arc's polygons go first, so the smaller arc's, filled in tint(0.2), are
            // drawn over them; only xs4, xs1, tailXs and frontXs are filled.
            graphics.fillPolygon(this.xs4, this.ys4, this.count2);
            graphics.fillPolygon(this.xs1, this.ys1, this.count1);
            graphics.setColor(this.view.style.tint(0.2));
            graphics.fillPolygon(this.tailXs, this.tailYs, this.sideCount);
            graphics.fillPolygon(this.frontXs, this.frontYs, this.frontCount);
        }

    }

    /**
     * Always false, so the marker never reports a hit.
     */
    public final boolean hitTest(int x, int y) {
        return false;
    }
}
