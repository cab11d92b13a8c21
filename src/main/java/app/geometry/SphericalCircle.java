/*
 * Draws a conic on a sphere view as up to two projected polylines. updateState rebuilds the
 * conic's matrix from the circle element and splits it into three values. It orders these into a
 * frame of three axes and two ratios. It then walks two angle ranges, projecting points and
 * refining each range by recursive subdivision into the arc arrays. A degenerate conic is drawn by
 * sampling its two line components instead. paint draws both arrays and starts a new piece
 * wherever a point falls outside the element's region. The fields hold the working state between
 * these steps, so updateState must run before paint.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public final class SphericalCircle extends ConicPort {

    private Vec origin = new Vec();
    
    /**
     * The conic's matrix, rebuilt from the circle's center only when fresh is false, copied into
     * conic and read by every later step.
     */
    private BiQuaternion transform = new BiQuaternion();
    private Vec axisX=new Vec(), axisY=new Vec(), axisZ=new Vec();
    private Vec scaledX=new Vec(), scaledY=new Vec();
    
    /**
     * Reordered in updateState; focus1 ends up as the divisor for both ratios.
     */
    private Complex focus1=new Complex();
    private Complex focus2=new Complex();
    private Complex focus3=new Complex();
    
    /**
     * Absolute ratios of focus2 and focus3 to focus1. computePoint weighs cos² by ratioA and sin²
     * by ratioB.
     */
    private double ratioA, ratioB;
    
    /**
     * The first arc runs from startAngle to midAngle and the second from endAngle1 to endAngle2,
     * all in radians.
     */
    private double startAngle, midAngle, endAngle1, endAngle2;
    
    
    private Vec tmpA=new Vec();
    private Vec tmpB=new Vec();
    private Vec tmpK=new Vec();
    private Complex dot1=new Complex();
    private Complex cosPart=new Complex();
    private Complex sinPart=new Complex();
    private BiQuaternion tmpMatrix=new BiQuaternion();
    /**
     * flipped is set when the reference direction has a non-real part; wrapped is then set too and
     * selects the fixed half-turn ranges.
     */
    private boolean flipped = false;
    private boolean wrapped = false;
    
    /**
     * Write index into the current arc arrays. It is shared by updateState and the recursion in
     * subdivideArc, so it must be reset before each arc.
     */
    private int pointCount=0;
    private Point4 point = new Point4();


    // Samples the two degenerate line components of the conic
    private final void updateArcPoints() {
        // Each real component vector is scaled by the sphere's inverse scale, mapped by the sphere
        // matrix and normalized. Its first two entries give a unit direction and its third a
        // squash factor. A half circle of the sphere's radius about the sphere's center is then
        // sampled along it.
        SphericalPort sphericalPort = (SphericalPort) this.view;

        matrixB.assign(transform).normalize();
        matrixB.extractVectors(vecM, vecN);
        vecM.invert();
        vecN.invert();

        // A component with an imaginary part is not drawn, and its count is set to 0.
        if(vecM.isRealOnly()) {

            visible = ((PGElement) element).visible;
            double rAbel = sphericalPort.sphereModel.inverseScale;
            vecM.re1 *= rAbel;
            vecM.re2 *= rAbel;
            vecM.im1 *= rAbel;
            vecM.im2 *= rAbel;

            sphericalPort.sphereModel.matrix.transformSecond(vecM, vecO);
            vecO.normalize();

            double delta1 = vecO.re1 * vecO.re1 +
                            vecO.re2 * vecO.re2;
                            
            // Dividing by the length of the first two entries makes (dirX, dirY) a unit direction.
            length = Math.sqrt(delta1);
            dirX = -vecO.re2 / length;
            dirY = -vecO.re1 / length;
            scale = vecO.re3;

            radius = sphericalPort.sphereModel.radius;
            centerX = sphericalPort.sphereModel.center.x;
            centerY = sphericalPort.sphereModel.center.y;

            int returnX = 0;

            // steps is 40, so 40 samples are taken at angles k·π/40 for k = 0..39, covering a half
            // turn. Sample 0 lands at (centerX - radius·dirX, centerY + radius·dirY).
            for (double coord = 0.0D; coord < steps; coord += 1.0D) {
                double x = radius * Math.sin(coord * 3.141592653589793D / steps);
                double y = radius * Math.cos(coord * 3.141592653589793D / steps);
                returnX = addPoint(x * dirY * scale - y * dirX + centerX, 
                                   x * dirX * scale + y * dirY + centerY, 
                                   arcXs, arcYs, returnX);
            }
            
            // The number of entries written to the first arc arrays, break markers included.
            minX = returnX;
        } else {
            minX = 0;
        }

        if(vecN.isRealOnly()) {
            visible = ((PGElement) element).visible;
            double delta2 = sphericalPort.sphereModel.inverseScale;
            vecN.re1 *= delta2;
            vecN.re2 *= delta2;
            vecN.im1 *= delta2;
            vecN.im2 *= delta2;
            sphericalPort.sphereModel.matrix.transformSecond(vecN, vecO);
            vecO.normalize();

            double delta3 = vecO.re1 * vecO.re1 +
                            vecO.re2 * vecO.re2;
                            
            length = Math.sqrt(delta3);
            dirX = -vecO.re2 / length;
            dirY = -vecO.re1 / length;
            scale = vecO.re3;

            radius = sphericalPort.sphereModel.radius;
            centerX = sphericalPort.sphereModel.center.x;
            centerY = sphericalPort.sphereModel.center.y;

            int j = 0;

            for (double coord = 0.0D; coord < steps; coord += 1.0D) {
                double x = radius * Math.sin(coord * 3.141592653589793D / steps);
                double y = radius * Math.cos(coord * 3.141592653589793D / steps);
                j = addPoint(x * dirY * scale - y * dirX + centerX, 
                             x * dirX * scale + y * dirY + centerY, 
                             secondXs, secondYs, j);
            }

            minY = j;
        } else {
            minY = 0;
        }
    }

    /**
     * True when the complex value computed from the conic and the four vectors has a positive real
     * part.
     */
    public final boolean containsTriangle(Vec startVec, Vec midVec, Vec endVec, Vec infinityVec) {
        testComplex.setFromOmVecs(conic, startVec, midVec, endVec, infinityVec);
        if(testComplex.re > 0) {
            return true;
        }

        return false;
    }

    private Complex testComplex = new Complex();
    private Vec infinityVec = new Vec();
    /**
     * Converts the screen point to a world vector and tests it against the segment element's
     * start, midpoint and end.
     */
    public final boolean liesInside(double x, double y) {
        view.coordinates.toWorld(x, y, infinityVec);
        return containsTriangle(((SegmentElement) element).startVec, ((SegmentElement) element).midpoint,
                ((SegmentElement) element).endVec, infinityVec);
    }
    
    /**
     * Screen points outside that region never count as a hit, whatever the parent test says.
     */
    public final boolean hitTest(int x, int y) {
        if(!liesInside((double)x, (double)y)) {
            return false;
        }
        return super.hitTest(x, y);
    }


    private void drawPolyline(Graphics graphics, Color color1, Color color2, int[] x, int[] y, int endIndex, int lineWidth) {

        int k = 0;
        boolean somePointsProjectedInFront = false;
        // Each run between break markers is copied into xs and ys and drawn as one piece.
        for (int l = 0; l <= endIndex - 1; l++) {
            int lastX = x[l];
            int lastY = y[l];
            // Integer.MAX_VALUE marks a break in the polyline
            if (lastX == Integer.MAX_VALUE && lastY == Integer.MAX_VALUE) {
                drawPolygon(graphics, color1, color2, xs, ys, k, lineWidth);

                k = 0;
                somePointsProjectedInFront = false;
            } else {
                xs[k] = lastX;
                ys[k] = lastY;
                somePointsProjectedInFront = true;

                k++;
            }
        }

        // The trailing run after the last marker is drawn here if it holds any point.
        if (somePointsProjectedInFront) {
            drawPolygon(graphics, color1, color2, xs, ys, k, lineWidth);
        }
    }


    /**
     * Every call writes one entry and returns idx plus one. Points failing liesInside become a
     * break marker, so they split the polyline without shifting later points.
     */
    private int addPoint(double x, double y, int[] xArr, int[] yArr, int idx) {

        if (liesInside(x, y)) {
            xArr[idx] = (int) x;
            yArr[idx] = (int) y;
            idx++;
        } else {
            xArr[idx] = Integer.MAX_VALUE;
            yArr[idx] = Integer.MAX_VALUE;
            idx++;
        }

        return idx;
    }

    public final void resize() {
        int i;
        // Arrays are reallocated only when the view height changes. All six get portHeight + 15
        // entries, for example 415 for a height of 400.
        if ((i = view.portHeight + 15) != cachedSize) {
            cachedSize = i;

            arcXs = new int[i];
            arcYs = new int[i];

            secondXs = new int[i];
            secondYs = new int[i];

            xs = new int[cachedSize];
            ys = new int[cachedSize];
        }
    }

    public int[] xs;
    public int[] ys;

    public SphericalCircle(PGElement element, ViewPort viewport) {
        super(element, viewport);
        resize();
    }

    private Complex tmpComplex = new Complex();
    private Vec vecM = new Vec();
    private Vec vecN = new Vec();
    private Vec vecO = new Vec();
    private BiQuaternion matrixB = new BiQuaternion();

    private double dirX;
    private double dirY;
    private double scale;
    private double length;
    private double radius;
    private int centerX;
    private int centerY;

    /**
     * Sample count for each degenerate line component.
     */
    private double steps = 40.0D;

    public final void updateState() {
        // Visible only when the element is visible and is either movable or in an enabled view.
        visible = ((PGElement) element).visible && (((PGElement) element).movable || ((ViewPort) view).enabled);

        SphericalPort sphericalPort = (SphericalPort) this.view;

        // The matrix is rebuilt only when fresh is false. In polar mode the dual product with the
        // center is inverted; otherwise the center is assigned directly. fresh then takes the
        // value of hovered, so a hovered element keeps its matrix on the next update.
        if (!fresh) {
            if (sphericalPort.polar) {

                transform.multiplyDual(((CircleElement)element).center).invert();
            } else {
                transform.assign(((CircleElement)element).center);
            } 
            conic.assign(transform);
        } 
        fresh = hovered;

        tmpComplex.setFromOmDeterminant(transform);
        
        // A near-zero determinant marks a degenerate conic, which is drawn from its line
        // components instead.
        if (tmpComplex.isApproxZero()) {
            updateArcPoints();
            return;
        } 
        
        transform.splitComplex(focus1, focus2, focus3);
        // These three compare-and-swap steps sort the values by real part, largest first.
        if (focus1.re < focus2.re) {
            Complex complex1 = focus1;
            focus1 = focus2;
            focus2 = complex1;
        } 

        if (focus2.re < focus3.re) {
            Complex complex1 = focus2;
            focus2 = focus3;
            focus3 = complex1;
        } 

        if (focus1.re < focus2.re) {
            Complex complex1 = focus1;
            focus1 = focus2;
            focus2 = complex1;
        } 

        // If the two largest have the same sign (product above 1e-22), focus1 and focus3 swap, so
        // focus1 becomes the value whose sign differs from the others. For example, 3, 2, -1
        // becomes -1, 2, 3, while 2, -1, -3 stays as it is.
        if (focus1.re * focus2.re > 1.0E-22D) {
            Complex complex1 = focus1;
            focus1 = focus3;
            focus3 = complex1;
        } 

        // focus1 divides both ratios, so a conic whose focus1 is this close to zero is hidden.
        visible = (visible && focus1.re * focus1.re > 1.0E-23D);

        if (visible) {

            // Each axis is derived from the matrix shifted by one value, and the third axis is
            // their cross product, giving the frame computePoint uses.
            tmpMatrix.assign(transform).subtractComplex(focus1);
            axisX.setFromRotation(tmpMatrix).invert().normalize();
            tmpMatrix.assign(transform).subtractComplex(focus2);
            axisY.setFromRotation(tmpMatrix).invert().normalize();
            axisZ.cross(axisX, axisY).invert().normalize();

            // For example, values 2, -1 and -4 give ratioA 0.5 and ratioB 2.
            ratioA = focus2.re / focus1.re;
            ratioB = focus3.re / focus1.re;
            ratioA = (ratioA > 0.0D) ? ratioA : -ratioA;
            ratioB = (ratioB > 0.0D) ? ratioB : -ratioB;

            computeAngles();

            // The endpoints of the first arc are projected before subdivision, so the recursion
            // can compare chords against them.
            Point4 point4 = new Point4();
            computePoint(startAngle, origin);
            sphericalPort.sphereModel.project(origin, point4);

            Point4 point41 = new Point4();
            computePoint(midAngle, origin);
            sphericalPort.sphereModel.project(origin, point41);

            pointCount = 0;

            // At most one of these two blocks runs, since one needs flipped set and the other
            // needs it clear.
            if(flipped && wrapped) {
                pointCount = addPoint(point4.x, point4.y, arcXs, arcYs, pointCount);
                subdivideArc(startAngle, midAngle, point4.x, point4.y, point41.x, point41.y, arcXs, arcYs);
                pointCount = addPoint(point41.x, point41.y, arcXs, arcYs, pointCount);
            } 

            if(!flipped) {
                pointCount = addPoint(point4.x, point4.y, arcXs, arcYs, pointCount);
                subdivideArc(startAngle, midAngle, point4.x, point4.y, point41.x, point41.y, arcXs, arcYs);
                pointCount = addPoint(point41.x, point41.y, arcXs, arcYs, pointCount);
            } 

            // minX and minY hold the point counts that paint later passes to drawPolyline.
            minX = pointCount;

            computePoint(endAngle1, origin);
            sphericalPort.sphereModel.project(origin, point4);

            computePoint(endAngle2, origin);
            sphericalPort.sphereModel.project(origin, point41);

            pointCount = 0;

            // The second arc is filled when not flipped, or when flipped and wrapped are both set.
            if(!flipped || wrapped) {
                pointCount = addPoint(point4.x, point4.y, secondXs, secondYs, pointCount);
                subdivideArc(endAngle1, endAngle2, point4.x, point4.y, point41.x, point41.y, secondXs, secondYs);
                pointCount = addPoint(point41.x, point41.y, secondXs, secondYs, pointCount);
            } 

            minY = pointCount;
        } 
    }


    private Vec epsilon = new Vec(1.0E-7D, 1.0E-7D, 1.0D);

    /**
     * Maps a nearly axial vector through the sphere matrix and derives two directions from it. It
     * measures their angles in the axisY/axisZ plane and splits the full turn into two arcs
     * between them.
     */
    public final void computeAngles() {

        double angle1 = 0.0D;
        double angle2 = 0.0D;
        ((SphericalPort) view).sphereModel.matrix.transform(epsilon, tmpK);

        // Only the first two entries are divided by the inverse scale; the third is left as
        // mapped.
        double rAbel = ((SphericalPort) view).sphereModel.inverseScale;
        tmpK.re1 /= rAbel;
        tmpK.re2 /= rAbel;

        transform.applyInverseTo(tmpK, tmpA, tmpB);
        tmpA.invert().normalize();
        tmpB.invert().normalize();

        // Both directions are negated when needed to point along axisX, so their angles are
        // measured on the same side.
        dot1.setFromVecProduct(tmpB, axisX);
        if (dot1.re < 0.0D) tmpB.scale(-1.0D);

        dot1.setFromVecProduct(tmpA, axisX);
        if (dot1.re < 0.0D) tmpA.scale(-1.0D);

        cosPart.setFromVecProduct(tmpA, axisY);
        sinPart.setFromVecProduct(tmpA, axisZ);

        // A direction with an imaginary part gives no real angle, so fixed half-turn ranges are
        // used instead.
        flipped = !tmpA.isRealOnly();

        if(!flipped) {
            // atan gives a value in (-π/2, π/2). Adding π when the cosine is negative recovers the
            // other half, giving angles in (-π/2, 3π/2).
            angle1 = Math.atan(sinPart.re / cosPart.re);
            if(cosPart.re < 0.0D) angle1 += 3.141592653589793D;

            cosPart.setFromVecProduct(tmpB, axisY);
            sinPart.setFromVecProduct(tmpB, axisZ);

            angle2 = Math.atan(sinPart.re / cosPart.re);
            if(cosPart.re < 0.0D) angle2 += 3.141592653589793D;

            // With angle1 at most angle2, the arcs angle1..angle2 and angle2..angle1+2π together
            // cover one full turn. For example, angles 0.5 and 2.0 give the arcs 0.5 to 2.0 and
            // 2.0 to about 6.78.
            if(angle1 > angle2) {
                double delta1 = angle1;
                angle1 = angle2;
                angle2 = delta1;
            }

            double delta4 = angle1 + angle2;
            double delta5 = delta4 / 2.0D;

            computePoint(delta5, origin);

            startAngle = angle1;

            midAngle = angle2;

            endAngle1 = angle2;
            endAngle2 = angle1 + 6.283185307179586D;
        } else {

            startAngle = 0.0D;
            midAngle = 3.141592653589793D;

            endAngle1 = 3.141592653589793D;
            endAngle2 = 6.283185307179586D;

            computePoint(0.0D, origin);
            wrapped = true;
        } 
    }

    /**
     * Draws only when visible and the target changed or the view is showing. The highlight and
     * base colors are passed in that order, and each arc uses its own width.
     */
    public final void paint(Graphics graphics) {
        if (visible && (((PGElement) target).changed || isShowing())) {
            Color c1 = resolveColor();
            Color c2 = getHighlightColor();
            StyleAttributes style = getStyle();

            drawPolyline(graphics, c2, c1, arcXs, arcYs, minX, element.appearance.height);
            drawPolyline(graphics, c2, c1, secondXs, secondYs, minY, style.height);
        } 
    }

    /**
     * The point is axisX + axisY·cos/n + axisZ·sin/n, normalized, where n = sqrt(sin²·ratioB +
     * cos²·ratioA). At angle 0 this is axisX + axisY/sqrt(ratioA).
     */
    private void computePoint(double point, Vec result) {
    
        double d1 = Math.sin(point);
        double d2 = Math.cos(point);
        
        double norm = Math.sqrt(d1 * d1 * ratioB + d2 * d2 * ratioA);
        scaledX.set(axisY).scale(d2 / norm);
        scaledY.set(axisZ).scale(d1 / norm);
        
        result.set(axisX).add(scaledX).add(scaledY).normalize();
    }

    // Refines the arc recursively while its midpoint lies off the chord
    private void subdivideArc(double startAngle, double midAngle, double x1, double y1, double x2, double y2, int[] xs, int[] ys) {

        // The midpoint angle is projected through the view's coordinates into the shared point
        // field.
        double angle2 = (startAngle + midAngle) / 2.0D;
        computePoint(angle2, origin);
        view.coordinates.project(origin, point);

        double x3 = point.x;
        double y3 = point.y;

        double dist;

        // The expression is twice the signed area of the triangle formed by the two ends and the
        // midpoint. The arc splits only when its square exceeds 1, meaning an area above 0.5, and
        // collinear points give 0 and stop. The left half is emitted first, then the midpoint,
        // then the right half, which keeps the points in angle order.
        if ((dist = x1 * y2 + x2 * y3 + x3 * y1 - y1 * x2 - y2 * x3 - y3 * x1) * dist > 1.0D) {

            subdivideArc(startAngle, angle2, x1, y1, x3, y3, xs, ys);
            pointCount = addPoint(x3, y3, xs, ys, pointCount);
            subdivideArc(angle2, midAngle, x3, y3, x2, y2, xs, ys);
        } 
    }
}
