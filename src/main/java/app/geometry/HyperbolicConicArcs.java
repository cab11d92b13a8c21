/*
 * Turns a conic element into screen shapes for a hyperbolic view port. updateState reads the
 * element's conic, picks a drawing mode and fills shared fields that paint later reads, so
 * updateState must run before paint. A conic whose determinant is approximately zero goes to
 * updateTangentArcs, which handles the two vectors extracted from it separately, each as a circle
 * or a nine-point polyline, and sets complete. An element flagged hyperbolic is first tried as one
 * or two circles (firstValid). Otherwise the conic's roots build a frame that pointAtAngle
 * parametrizes, classifyIntersections chooses angle ranges, and subdividePolyline fills the arc
 * point arrays.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;

public final class HyperbolicConicArcs
            extends ConicPort
{


    /**
     * Conic of the element, held by reference from updateState; super.conic is set from it through
     * assign.
     */
    private BiQuaternion conic;

    /**
     * Center and screen-unit radius of the first circle; endPoint and endDistance below hold the
     * second one.
     */
    private Point4 startPoint = new Point4();
    private double startDistance = 0;
    private Point4 endPoint = new Point4();
    private double endDistance = 0;

    /**
     * firstOutside chooses between one circle with pt1 and pt2 as diameter ends and two circles
     * built by inversion; firstValid marks that circle mode succeeded.
     */
    private boolean firstOutside = false;
    private boolean firstValid = false;



    /**
     * Scratch vectors reused on every update.
     */
    private Vec pp = new Vec();
    private Vec temp1 = new Vec();
    private Vec temp2 = new Vec();
    private Vec temp3 = new Vec();
    private Vec vecA = new Vec();
    private Vec vecB = new Vec();

    /**
     * Roots from splitComplex; swaps reassign these references, so the names follow the sort order
     * rather than the original slots.
     */
    private Complex root1 = new Complex();
    private Complex root2 = new Complex();
    private Complex root3 = new Complex();
    /**
     * Absolute ratios of root2 and root3 to root1, used as weights in pointAtAngle's denominator.
     */
    private double scaleB, scaleC;
    private Vec pointA = new Vec();
    private Vec pointB = new Vec();
    private Vec pointC = new Vec();
    private Vec pointD = new Vec();
    /**
     * Fixed argument passed to splitIntoVectors in classifyIntersections.
     */
    private BiQuaternion deg = new BiQuaternion(1, 1, -1, 0, 0, 0);
    private Complex p = new Complex();
    private Complex q = new Complex();
    private Complex r = new Complex();
    private BiQuaternion mtx = new BiQuaternion();
    /**
     * complete selects the degenerate mode; rctmp1 and rctmp2 tell whether its first and second
     * shape is a circle (true) or a polyline.
     */
    private boolean complete = false, rctmp1 = false, rctmp2 = false;
    /**
     * Either flag makes paint also draw the second range; invisible suppresses the arc polylines.
     */
    private boolean fullcircle = false, doubleArcs = false;
    private boolean invisible = true;
    /**
     * Write cursor into the point arrays, shared by updateState and the recursion in
     * subdividePolyline.
     */
    private int idx = 0;
    private Vec tempVec = new Vec();
    /**
     * Parameter ranges for pointAtAngle: the first feeds arcXs/arcYs, the second
     * secondXs/secondYs. After normalizeFirstRange, lower may exceed upper, and the arc then runs
     * the other way.
     */
    public double lowerAngle1 = 0;
    public double upperAngle1 = 0;
    public double lowerAngle2 = 0;
    public double upperAngle2 = 0;
    private Point4 pt3 = new Point4();

    public HyperbolicConicArcs(PGElement elem, ViewPort vp)
    {
        super(elem, vp);

        Point4 pt1 = new Point4();
        // The fields declared further down without initializers are allocated here; both update
        // methods dereference them, so they must exist before the first update.
        temp00 = new Vec();
        temp02 = new Vec();
        pt4 = new Vec();
        pt5 = new Vec();
        determinant = new Complex();
        aC = new Complex();
        bC = new Complex();
        cC = new Complex();
        dC = new Complex();
        w = new Complex();
        u = new Complex();
        dx2 = new Vec();
        dx = new Vec();
        q1 = new BiQuaternion();
        linePoint = new Point4();

        resize();
    }

    public final void paint(Graphics g)
    {
        if (!visible)
            return;
        // An unchanged element whose component is not showing is not painted.
        PGElement node = (PGElement) ((DrawableElement)this).target;
        if (!node.changed)
        {
            if (!isShowing())
                return;
        }
        StyleAttributes attr = getStyle();
        Color outcol = resolveColor();
        Color fillcol = getHighlightColor();
        if (visible)
        {
            // Degenerate mode: each of the two shapes is a circle at its center and radius, or a
            // polyline whose point count is minX or minY.
            if (complete)
            {
                if (rctmp1)
                    drawCircle(g, fillcol, outcol, startDistance, startPoint.x, startPoint.y, attr.height);
                else
                    drawPolygon(g, fillcol, outcol, arcXs, arcYs, minX, attr.height);

                if (rctmp2)
                    drawCircle(g, fillcol, outcol, endDistance, endPoint.x, endPoint.y, attr.height);
                else
                    drawPolygon(g, fillcol, outcol, secondXs, secondYs, minY, attr.height);
            }
            else if (firstValid)
            {
                // Circle mode draws the first circle in every case and the second only when
                // firstOutside is set.
                drawCircle(g, fillcol, outcol, startDistance, startPoint.x, startPoint.y, attr.height);
                if (!firstOutside)
                    ;
                else
                    drawCircle(g, fillcol, outcol, endDistance, endPoint.x, endPoint.y, attr.height);
            }
            else
            {
                // Arc mode draws the first range and adds the second only for doubleArcs or
                // fullcircle.
                if (!invisible)
                {
                    drawPolygon(g, fillcol, outcol, arcXs, arcYs, minX, attr.height);
                    if (doubleArcs || fullcircle)
                        drawPolygon(g, fillcol, outcol, secondXs, secondYs, minY, attr.height);
                }
            }
        }
    }

    private Point4 pt1 = new Point4();
    private Point4 pt2 = new Point4();
    private Point4 pt2a = new Point4();
    private Point4 pt2b = new Point4();
    private Vec temp00;
    private Vec temp02;
    private Vec pt4;
    private Vec pt5;
    private Complex determinant;
    private Complex aC;
    private Complex bC;
    private Complex cC;
    private Complex dC;
    private Complex w;
    private Complex u;
    private Vec dx2;
    private Vec dx;
    private BiQuaternion q1;
    private Point4 linePoint;

    public final void updateTangentArcs()
    {
        double rx = 0, ry = 0, r2 = 0;
        HyperbolicPort port = (HyperbolicPort) this.view;

        // Works on a normalized copy in q1 so the conic itself is not scaled.
        q1.assign(conic).normalize();
        q1.extractVectors(dx2, dx);

        dx2.invert();
        dx.invert();

        // Both default to circles; each flag is cleared when its vector fails the isRealOnly test
        // or needs the polyline fallback.
        rctmp1 = true;
        rctmp2 = true;

        complete = true;

        if (dx2.isRealOnly())
        {
            visible = ((PGElement) ((DrawableElement)this).element).visible;
            if (dx2.re3 != 0)
            {
                // Example: dx2 = (-2, 0, 1) gives rx = 2, ry = 0, r2 = 3; with model radius 100,
                // r2 becomes 30000 and startDistance is about 173.2, centered 200 pixels right of
                // the model center.
                rx = (-dx2.re1) / dx2.re3;
                ry = (-dx2.re2) / dx2.re3;
                r2 = rx*rx+ry*ry-1.0;
                startPoint.set(
                        rx*port.hyperModel.radius+port.hyperModel.center.x,
                        ry*port.hyperModel.radius+port.hyperModel.center.y);
                r2 = r2 * port.hyperModel.radius * port.hyperModel.radius;
                startDistance = Math.sqrt(r2);
            }
            // Polyline fallback when re3 is zero, so no center can be computed, or when the radius
            // would exceed sqrt(6000000), about 2449 pixels.
            if (dx2.re3 == 0 || r2 > 6000000)
            {
                rctmp1 = false;
                double px = dx2.re1;
                double py = dx2.re2;
                double pz = dx2.re3;

                // Points are (-px*pz, -py*pz) plus t*sp*(py, -px), third coordinate sp2, for t =
                // 1, 0.95, 0.7, 0.4, 0, -0.4, -0.7, -0.95, -1. Example: px = 1, py = 0, pz = 0
                // gives sp2 = 1, sp = 1 and points (0, -t, 1), a segment along x = 0 from y = -1
                // to 1.
                double sp2 = px*px+py*py;
                double sp = Math.sqrt(sp2-pz*pz);

                tempVec.setValues(-px*pz+py*sp, -py*pz-px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[0] = (int) linePoint.x;
                arcYs[0] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.95*py*sp, -py*pz-0.95*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[1] = (int) linePoint.x;
                arcYs[1] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.7*py*sp, -py*pz-0.7*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[2] = (int) linePoint.x;
                arcYs[2] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.4*py*sp, -py*pz-0.4*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[3] = (int) linePoint.x;
                arcYs[3] = (int) linePoint.y;

                tempVec.setValues(-px*pz, -py*pz, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[4] = (int) linePoint.x;
                arcYs[4] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.4*py*sp, -py*pz+0.4*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[5] = (int) linePoint.x;
                arcYs[5] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.7*py*sp, -py*pz+0.7*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[6] = (int) linePoint.x;
                arcYs[6] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.95*py*sp, -py*pz+0.95*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[7] = (int) linePoint.x;
                arcYs[7] = (int) linePoint.y;

                tempVec.setValues(-px*pz-py*sp, -py*pz+px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                arcXs[8] = (int) linePoint.x;
                arcYs[8] = (int) linePoint.y;
                // Point count that paint passes with arcXs and arcYs.
                minX = 9;
            }
        }
        else
        {
            // A vector that fails the isRealOnly test yields neither a circle nor any polyline
            // points.
            rctmp1 = false;
            minX = 0;
        }

        // Same construction for the second vector, into endPoint or the second point arrays and
        // minY.
        if (dx.isRealOnly())
        {
            visible = ((PGElement) ((DrawableElement)this).element).visible;
            if (dx.re3 != 0)
            {
                rx = (-dx.re1) / dx.re3;
                ry = (-dx.re2) / dx.re3;
                r2 = rx*rx+ry*ry-1.0;
                endPoint.set(
                        rx*port.hyperModel.radius+port.hyperModel.center.x,
                        ry*port.hyperModel.radius+port.hyperModel.center.y);
                r2 = r2 * port.hyperModel.radius * port.hyperModel.radius;
                endDistance = Math.sqrt(r2);
            }
            if (dx.re3 == 0 || r2 > 6000000)
            {
                rctmp2 = false;
                double px = dx.re1;
                double py = dx.re2;
                double pz = dx.re3;

                double sp2 = px*px+py*py;
                double sp = Math.sqrt(sp2-pz*pz);

                tempVec.setValues(-px*pz+py*sp, -py*pz-px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[0] = (int) linePoint.x;
                secondYs[0] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.95*py*sp, -py*pz-0.95*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[1] = (int) linePoint.x;
                secondYs[1] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.7*py*sp, -py*pz-0.7*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[2] = (int) linePoint.x;
                secondYs[2] = (int) linePoint.y;

                tempVec.setValues(-px*pz+0.4*py*sp, -py*pz-0.4*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[3] = (int) linePoint.x;
                secondYs[3] = (int) linePoint.y;

                tempVec.setValues(-px*pz, -py*pz, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[4] = (int) linePoint.x;
                secondYs[4] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.4*py*sp, -py*pz+0.4*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[5] = (int) linePoint.x;
                secondYs[5] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.7*py*sp, -py*pz+0.7*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[6] = (int) linePoint.x;
                secondYs[6] = (int) linePoint.y;

                tempVec.setValues(-px*pz-0.95*py*sp, -py*pz+0.95*px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[7] = (int) linePoint.x;
                secondYs[7] = (int) linePoint.y;

                tempVec.setValues(-px*pz-py*sp, -py*pz+px*sp, sp2);
                port.hyperModel.project(tempVec, linePoint);
                secondXs[8] = (int) linePoint.x;
                secondYs[8] = (int) linePoint.y;
                minY = 9;
            }
        }
        else
        {
            rctmp2 = false;
            minY = 0;
        }
    }

    public final void updateState()
    {
        HyperbolicPort port = (HyperbolicPort) this.view;
        // Drawn only if the element is visible and it is movable or the port is enabled.
        visible = ((PGElement) ((DrawableElement)this).element).visible &&
                (((PGElement) ((DrawableElement)this).element).movable || ((ViewPort) port).enabled);

        conic = ((CircleElement) ((DrawableElement)this).element).center;


        super.conic.assign(conic);
        determinant.setFromOmDeterminant(conic);
        complete = false;

        // The degenerate path returns at once, so complete stays as updateTangentArcs leaves it
        // and the circle and arc steps are skipped.
        if (determinant.isApproxZero())
        {
            updateTangentArcs();
            return;
        }

        if (((CircleElement) ((DrawableElement)this).element).hyperbolic)
        {
            firstValid = true;
            temp00.setToCenterOf(conic).unitizeThird();
            double Aa = conic.re21;
            double Bb = conic.re31;
            double Cc = conic.re32;
            Aa *= Aa;
            Cc *= Cc;
            Bb *= Bb;

            // Sign test on the squared off-diagonal entries; for Aa = Bb = Cc = 1 it gives 1 + 1 -
            // 1 = 1 > 0, so firstOutside. When two of them fall below 1e-14, the test uses
            // diagonal entries instead.
            firstOutside = ((Aa*Bb+Aa*Cc-Cc*Bb) > 0);
            if ((Aa < 1e-14) && (Bb < 1e-14))
                firstOutside = -2*conic.re11+conic.re22-conic.re33 > 0;
            if ((Aa < 1e-14) && (Cc < 1e-14))
                firstOutside = -2*conic.re22+conic.re11-conic.re33 > 0;

            // When the cross product's second component lies within 1e-5 of zero, the direction is
            // replaced by (1, 0, 0).
            temp02.cross(temp00, Vec.REFERENCE);
            if ((temp02.re2 < 0.00001) && (temp02.re2 > -0.00001))
                temp02.setValues(1, 0, 0);

            conic.applyInverseTo(temp02, pt4, pt5);
            pt4.invert();
            port.hyperModel.project(pt4, pt1);
            port.hyperModel.project(pt5, pt2);
            // The single | evaluates both projections; visibility holds if either point projects
            // and passes isRealOnly.
            visible = visible && (
                    (port.hyperModel.project(pt4, pt1) &&
                    pt4.isRealOnly()) |
                    (port.hyperModel.project(pt5, pt2) &&
                    pt5.isRealOnly()));

            if (visible)
            {
                if (!firstOutside)
                {
                    // One circle with pt1 and pt2 as diameter ends; a radius of 1000 or more
                    // rejects circle mode.
                    Points.midpointInto(startPoint, pt1, pt2);
                    startDistance = Points.halfDistance(pt1, pt2);
                    firstValid = firstValid && (startDistance < 1000);
                }
                else
                {
                    // Inversion in the model circle: normalized coordinates are divided by their
                    // squared length, so (0.5, 0) with dd = 0.25 maps to (2, 0) before being
                    // scaled back to screen units.
                    double x = (pt1.x-port.hyperModel.center.x)/port.hyperModel.radius;
                    double y = (pt1.y-port.hyperModel.center.y)/port.hyperModel.radius;
                    double dd = x*x+y*y;
                    pt2a.set(x/dd*port.hyperModel.radius+port.hyperModel.center.x,
                            y/dd*port.hyperModel.radius+port.hyperModel.center.y);

                    x = (pt2.x-port.hyperModel.center.x)/port.hyperModel.radius;
                    y = (pt2.y-port.hyperModel.center.y)/port.hyperModel.radius;
                    dd = x*x+y*y;
                    pt2b.set(x/dd*port.hyperModel.radius+port.hyperModel.center.x,
                            y/dd*port.hyperModel.radius+port.hyperModel.center.y);

                    // First circle spans pt1 to the image of pt2, the second spans the image of
                    // pt1 to pt2; both radii must stay below 1000.
                    Points.midpointInto(startPoint, pt1, pt2b);
                    startDistance = Points.halfDistance(pt1, pt2b);

                    Points.midpointInto(endPoint, pt2a, pt2);
                    endDistance = Points.halfDistance(pt2a, pt2);


                    firstValid = firstValid
                            && (startDistance < 1000) && (endDistance < 1000);
                }
            }
        }

        if (!firstValid)
        {
            conic.splitComplex(root1, root2, root3);
            // order the roots by decreasing real part
            if (root1.re < root2.re)
            {
                Complex swap = root1;
                root1 = root2;
                root2 = swap;
            }
            if (root2.re < root3.re)
            {
                Complex swap = root2;
                root2 = root3;
                root3 = swap;
            }
            if (root1.re < root2.re)
            {
                Complex swap = root1;
                root1 = root2;
                root2 = swap;
            }
            // If the two largest roots have a product above 1e-16, root1 and root3 swap so root1
            // holds the root of the other sign. Roots 3, 2, -1 become root1 = -1, root3 = 3; for
            // 2, -1, -3 the product is -2 and nothing changes.
            if (root1.re*root2.re > 1.0e-16)
            {
                Complex swap = root1;
                root1 = root3;
                root3 = swap;
            }

            // root1 must be nonzero, since scaleB and scaleC divide by it.
            visible = visible && (root1.re*root1.re>1.0e-16);

            if (visible)
            {
                // temp1 comes from the conic shifted by root1, temp2 from the shift by root2, and
                // temp3 from their cross product; pointAtAngle and angleOf both work in this
                // frame.
                mtx.assign(conic).subtractComplex(root1);
                temp1.setFromRotation(mtx).invert().normalize();
                mtx.assign(conic).subtractComplex(root2);
                temp2.setFromRotation(mtx).invert().normalize();
                temp3.cross(temp1, temp2).invert().normalize();

                // Example: roots -1, 2, 3 give scaleB = 2 and scaleC = 3.
                scaleB = root2.re/root1.re;
                scaleC = root3.re/root1.re;
                scaleB = (scaleB > 0) ? scaleB : -scaleB;
                scaleC = (scaleC > 0) ? scaleC : -scaleC;

                invisible = false;
                doubleArcs = false;
                fullcircle = false;

                // A hyperbolic element reaching this point has failed circle mode; it is drawn as
                // the halves 0 to PI and PI to 2PI without classifying intersections.
                if (((CircleElement) ((DrawableElement)this).element).hyperbolic)
                {

                    lowerAngle1 = 0;
                    upperAngle1 = Math.PI;
                    lowerAngle2 = Math.PI;
                    upperAngle2 = 2*Math.PI;

                    doubleArcs = true;
                }
                else
                    classifyIntersections();
                if (fullcircle)
                {
                    // For a full circle, u becomes (a*d - c*b)^3 divided by the determinant
                    // squared, from complex values taken from the conic; the arcs are hidden when
                    // the determinant is approximately real and u's real part is below 1.
                    aC.setFromOmA(conic);
                    cC.setFromOmB(conic);
                    bC.setFromOmD(conic);
                    dC.setFromOmE(conic);

                    aC.multiply(dC);
                    cC.multiply(bC);

                    w.set(aC).subtract(cC);
                    u.set(w).multiply(w).multiply(w);

                    w.setFromOmDeterminant(conic);

                    u.divide(w).divide(w);

                    invisible = w.isApproxReal() && (u.re < 1);
                    if (invisible)
                        return;
                }

                // Range endpoints are projected first; the start goes to index 0, subdivision
                // appends interior points from idx = 1, and the end point is appended last. With
                // no subdivision, minX is 2.
                Point4 pt00 = new Point4();

                pointAtAngle(lowerAngle1, pp);
                port.hyperModel.project(pp, pt00);

                Point4 pt01 = new Point4();
                pointAtAngle(upperAngle1, pp);
                port.hyperModel.project(pp,pt01);

                idx = 0;
                arcXs[0] = (int) pt00.x;
                arcYs[0] = (int) pt00.y;

                idx++;
                subdividePolyline(lowerAngle1, upperAngle1,
                        pt00.x, pt00.y, pt01.x, pt01.y,
                        arcXs, arcYs);
                arcXs[idx] = (int) pt01.x;
                arcYs[idx] = (int) pt01.y;
                idx++;
                minX = idx;

                // The second range is built the same way into secondXs and secondYs, with its
                // count in minY.
                if (doubleArcs || fullcircle)
                {
                    pointAtAngle(lowerAngle2, pp);
                    port.hyperModel.project(pp,pt00);

                    pointAtAngle(upperAngle2, pp);
                    port.hyperModel.project(pp,pt01);

                    idx=0;
                    secondXs[0] = (int) pt00.x;
                    secondYs[0] = (int) pt00.y;

                    idx++;
                    subdividePolyline(lowerAngle2, upperAngle2,
                            pt00.x, pt00.y, pt01.x, pt01.y,
                            secondXs, secondYs);
                    secondXs[idx] = (int) pt01.x;
                    secondYs[idx] = (int) pt01.y;
                    idx++;
                    minY = idx;
                }
            }
        }
    }

    /**
     * Flips x in place when its product with temp1 is negative, so the caller's vector changes;
     * the angle then comes from the products with temp3 (r) and temp2 (q). Example: r = 1, q = -1
     * gives atan(-1) = -PI/4, plus PI is 3PI/4; r = -1, q = 1 gives -PI/4, plus 2PI is 7PI/4.
     * Results stay in 0 to 2PI.
     */
    public final double angleOf(Vec x)
    {
        p.setFromVecProduct(x, temp1);
        if (p.re < 0)
            x.scale(-1);

        r.setFromVecProduct(x, temp3);
        q.setFromVecProduct(x, temp2);

        double a = Math.atan(r.re/q.re);
        if (q.re < 0)
            a += Math.PI;
        if (a < 0)
            a += 2 * Math.PI;
        if (a > 2*Math.PI)
            a -= 2 * Math.PI;
        return a;
    }

    /**
     * After ordering, the range's midpoint is tested against the unit circle; if outside, 2PI is
     * added to the lower end so the complementary arc is drawn. Example: lower 1, upper 2, point
     * at 1.5 outside gives lower about 7.28, and the arc covers angles 2 to 7.28.
     */
    public final void normalizeFirstRange()
    {
        if (lowerAngle1 > upperAngle1)
        {
            double tmpAng = lowerAngle1;
            lowerAngle1 = upperAngle1;
            upperAngle1 = tmpAng;
        }

        pointAtAngle((lowerAngle1+upperAngle1)/2, pp);
        pp.unitizeThird();

        if (pp.re1*pp.re1+pp.re2*pp.re2 > 1.0)
            lowerAngle1 += 2*Math.PI;
    }

    /**
     * Six compare-and-swaps put the four angles in ascending order; if the first range's midpoint
     * lies outside the unit circle, the pairing shifts by one. Example: 0.5, 1, 2, 3 with 0.75
     * outside become ranges 1 to 2 and 3 to 0.5 + 2PI.
     */
    public final void sortAngles()
    {
        if (lowerAngle1 > upperAngle1)
        {
            double tmpAng = lowerAngle1;
            lowerAngle1 = upperAngle1;
            upperAngle1 = tmpAng;
        }
        if (lowerAngle1 > lowerAngle2)
        {
            double tmpAng = lowerAngle1;
            lowerAngle1 = lowerAngle2;
            lowerAngle2 = tmpAng;
        }
        if (lowerAngle1 > upperAngle2)
        {
            double tmpAng = lowerAngle1;
            lowerAngle1 = upperAngle2;
            upperAngle2 = tmpAng;
        }
        if (upperAngle1 > lowerAngle2)
        {
            double tmpAng = upperAngle1;
            upperAngle1 = lowerAngle2;
            lowerAngle2 = tmpAng;
        }
        if (upperAngle1 > upperAngle2)
        {
            double tmpAng = upperAngle1;
            upperAngle1 = upperAngle2;
            upperAngle2 = tmpAng;
        }
        if (lowerAngle2 > upperAngle2)
        {
            double tmpAng = lowerAngle2;
            lowerAngle2 = upperAngle2;
            upperAngle2 = tmpAng;
        }

        pointAtAngle((lowerAngle1+upperAngle1)/2, pp);
        pp.unitizeThird();

        if (pp.re1*pp.re1+pp.re2*pp.re2 > 1.0)
        {
            double tmpAng = lowerAngle1+2*Math.PI;
            lowerAngle1 = upperAngle1;
            upperAngle1 = lowerAngle2;
            lowerAngle2 = upperAngle2;
            upperAngle2 = tmpAng;
        }
    }

    /**
     * Counts each of the four points from splitIntoVectors that passes isRealOnly and is not zero,
     * then picks ranges from the pattern.
     */
    public final void classifyIntersections()
    {
        conic.splitIntoVectors(deg, pointA, pointB, pointC, pointD);
        pointA.invert().normalize();
        pointB.invert().normalize();
        pointC.invert().normalize();
        pointD.invert().normalize();

        boolean frA = pointA.isRealOnly() && !pointA.isZero();
        boolean frB = pointB.isRealOnly() && !pointB.isZero();
        boolean frC = pointC.isRealOnly() && !pointC.isZero();
        boolean frD = pointD.isRealOnly() && !pointD.isZero();

        // bit mask of the real, non-zero intersection points
        int cn = 0;
        if (frA)
            cn++;
        if (frB)
            cn += 2;
        if (frC)
            cn += 4;
        if (frD)
            cn += 8;

        // Exactly two bits give one range, all four give two sorted ranges with doubleArcs, none
        // gives a full circle in two halves, and one or three bits hide the arcs. Example: A and C
        // real give cn = 5.
        switch (cn)
        {
            case 12:
                lowerAngle1 = angleOf(pointC);
                upperAngle1 = angleOf(pointD);
                normalizeFirstRange();
                return;
            case 10:
                lowerAngle1 = angleOf(pointB);
                upperAngle1 = angleOf(pointD);
                normalizeFirstRange();
                return;
            case 9:
                lowerAngle1 = angleOf(pointA);
                upperAngle1 = angleOf(pointD);
                normalizeFirstRange();
                return;
            case 6:
                lowerAngle1 = angleOf(pointB);
                upperAngle1 = angleOf(pointC);
                normalizeFirstRange();
                return;
            case 5:
                lowerAngle1 = angleOf(pointA);
                upperAngle1 = angleOf(pointC);
                normalizeFirstRange();
                return;
            case 3:
                lowerAngle1 = angleOf(pointA);
                upperAngle1 = angleOf(pointB);
                normalizeFirstRange();
                return;
            case 15:
                lowerAngle1 = angleOf(pointA);
                upperAngle1 = angleOf(pointB);
                lowerAngle2 = angleOf(pointC);
                upperAngle2 = angleOf(pointD);
                sortAngles();
                doubleArcs = true;
                return;
            case 0:
                lowerAngle1 = 0;
                upperAngle1 = Math.PI;
                lowerAngle2 = Math.PI;
                upperAngle2 = 2*Math.PI;
                fullcircle = true;
                return;
            default:
                invisible = true;
        }
    }

    /**
     * Returns temp1 + (cos*temp2 + sin*temp3)/den with den = sqrt(sin^2*scaleC + cos^2*scaleB);
     * angle 0 gives temp1 + temp2/sqrt(scaleB) and PI/2 gives temp1 + temp3/sqrt(scaleC).
     */
    private void pointAtAngle(double ang, Vec v)
    {
        double st = Math.sin(ang);
        double ct = Math.cos(ang);

        double den = Math.sqrt(st*st*scaleC+ct*ct*scaleB);


        vecA.set(temp2).scale(ct / den);
        vecB.set(temp3).scale(st / den);

        v.set(temp1).add(vecA).add(vecB);
    }

    /**
     * testvalue is twice the signed area of the triangle made by both ends and the projected
     * midpoint. Above 1 squared, it recurses on the left half, writes the midpoint at idx and then
     * recurses on the right, so points come out in parameter order. Example: ends (0,0) and (10,0)
     * with midpoint (5,1) give 10, squared 100, so the range splits.
     */
    private void subdividePolyline(double t1, double t2,
                            double x1, double y1, double x2, double y2,
                            int[] xpoints, int[] ypoints)
    {
        double relError = 1;
        double tt = (t1+t2)/2;

        pointAtAngle(tt, pp);
        view.coordinates.project(pp, pt3);
        double xx = pt3.x;
        double yy = pt3.y;

        double testvalue = x1*y2+x2*yy+xx*y1-y1*x2-y2*xx-yy*x1;

        if (testvalue*testvalue > relError)
        {
            subdividePolyline(t1, tt, x1, y1, xx, yy, xpoints, ypoints);
            xpoints[idx] = (int) xx;
            ypoints[idx] = (int) yy;
            idx ++;
            subdividePolyline(tt, t2, xx, yy, x2, y2, xpoints, ypoints);
        }
    }

}
