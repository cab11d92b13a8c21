/*
 * Computes and paints a conic in the hyperbolic view as one or two screen polylines. updateState
 * copies the element's matrix into hm. A near-zero determinant sends it to computeAsymptotes,
 * which samples two straight lines; otherwise it orders the splitComplex values, builds a center
 * and two axes, picks angle ranges and samples them by adaptive subdivision. Samples go into the
 * inherited arcXs/arcYs and secondXs/secondYs arrays, with minX and minY as counts. A sample
 * outside the conic's region is stored as an Integer.MAX_VALUE pair, where paint breaks the
 * polyline.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;

public final class HyperbolicConic extends ConicPort {
    /**
     * Conic matrix taken from the element on each updateState. computeAsymptotes, computeArc and
     * the full-conic test all read it.
     */
    private BiQuaternion hm;
    private Point4 p1;
    private Point4 p2;
    /**
     * updateState orders the values, builds the axes and samples only while this is false. The
     * constructor sets it false and nothing here changes it.
     */
    private boolean nocalc;
    private Vec tmp1;
    /**
     * center, tx and ty form the frame pointAtAngle builds points in. center comes from hm minus
     * s1, tx from hm minus s2, and ty is their cross product.
     */
    private Vec center;
    private Vec t1;
    private Vec t2;
    private Vec tx;
    private Vec ty;
    /**
     * The three values from splitComplex, reordered in updateState. pointAtAngle uses them only
     * through the ratios s2r and s3r.
     */
    private Complex s1;
    private Complex s2;
    private Complex s3;
    /**
     * Absolute ratios s2.re/s1.re and s3.re/s1.re, used in pointAtAngle as the weights on cos² and
     * sin².
     */
    private double s2r;
    private double s3r;
    private Vec p1v;
    private Vec p2v;
    private Vec p3v;
    private Vec p4v;
    private BiQuaternion d;
    private Complex px;
    private Complex py;
    private Complex pz;
    private BiQuaternion tempMatrix;
    /**
     * Set by computeAsymptotes and cleared at the start of updateState. While set, paint draws the
     * two sampled lines and ignores the arc flags.
     */
    private boolean isDegenerate;
    /**
     * isFullConic means two half ranges, [0, π] and [π, 2π], and isHalfConic means two separate
     * arcs, a0..a1 and a2..a3. Either flag makes paint draw the second array too.
     */
    private boolean isFullConic;
    private boolean isHalfConic;
    /**
     * While true, paint draws no arc. It starts true, so nothing shows before the first
     * updateState.
     */
    private boolean notInField;
    /**
     * Running count shared by addPoint and the recursion in subdivide. updateState resets it
     * before filling each array.
     */
    private int pointCount;
    private Vec tt;
    /**
     * Arc bounds in radians for pointAtAngle. a0..a1 fills the first array and a2..a3 the second.
     */
    public double a0;
    public double a1;
    public double a2;
    public double a3;
    private Point4 mid;
    /**
     * Scratch buffers. drawSegments fills them with one run of points at a time before handing
     * that run to drawPolygon, and resize sizes them like the sample arrays.
     */
    public int[] ix;
    public int[] iy;
    private Vec hp;
    private Complex zp;
    private Complex det;
    private Complex coefA;
    private Complex coefD;
    private Complex coefB;
    private Complex d2;
    private Complex s;
    private Complex dx;
    private Vec v1;
    private Vec v2;
    private BiQuaternion tn;
    private Point4 pu;

    /**
     * All six arrays share one length, portHeight + 15, and are reallocated only when that length
     * changes. A port of height 400 gets 415-element arrays, and later calls at that height keep
     * the old arrays and their contents.
     */
    public final void resize() {
        int hs;
        if ((hs = view.portHeight + 15) != cachedSize) {
            cachedSize = hs;
            arcXs = new int[hs];
            arcYs = new int[hs];
            secondXs = new int[hs];
            secondYs = new int[hs];
            ix = new int[hs];
            iy = new int[hs];
        }
    }

    public final boolean contains(Vec v1, Vec v2, Vec v3, Vec p) {
        // A point counts as inside only when zp's real part is strictly positive; zero counts as
        // outside.
        zp.setFromOmVecs(conic, v1, v2, v3, p);
        if (zp.re > 0.0) {
            return true;
        }
        return false;
    }

    public final boolean containsPoint(double x, double y) {
        // Converts the screen coordinates into hp, then tests hp against the element's start, mid
        // and end vectors.
        view.coordinates.toWorld(x, y, hp);
        return contains(((ArrowElement) ((DrawableElement) this).element).startVec,
                ((ArrowElement) ((DrawableElement) this).element).midVec,
                ((ArrowElement) ((DrawableElement) this).element).endVec, hp);
    }

    /**
     * Each run between Integer.MAX_VALUE pairs becomes one drawPolygon call. Example with n = 4
     * and entries A, B, sentinel, C: A and B go out with count 2, the sentinel resets c, and C is
     * flushed after the loop with count 1. Consecutive sentinels reach drawPolygon with count 0,
     * and n = 0 draws nothing.
     */
    private void drawSegments(Graphics g, Color cFill, Color cDraw, int[] ptx, int[] pty, int n, int size) {
        boolean hadFirst = false;
        int c = 0;
        for (int i = 0; i <= n - 1; i++) {
            int x = ptx[i];
            int y = pty[i];
            if (x == Integer.MAX_VALUE && y == Integer.MAX_VALUE) {
                drawPolygon(g, cFill, cDraw, ix, iy, c, size);
                c = 0;
                hadFirst = false;
            } else {
                ix[c] = x;
                iy[c] = y;
                c++;
                hadFirst = true;
            }
        }
        if (hadFirst) {
            drawPolygon(g, cFill, cDraw, ix, iy, c, size);
        }
    }

    /**
     * Always writes one entry at p and returns p + 1, so every sample takes a slot. A point
     * failing containsPoint becomes an Integer.MAX_VALUE pair, which drawSegments treats as a
     * break. The int cast truncates coordinates toward zero.
     */
    private int addPoint(double x, double y, int[] ptx, int[] pty, int p) {
        if (containsPoint(x, y)) {
            ptx[p] = (int) x;
            pty[p] = (int) y;
            p++;
        } else {
            ptx[p] = Integer.MAX_VALUE;
            pty[p] = Integer.MAX_VALUE;
            p++;
        }
        return p;
    }

    /**
     * Allocates the scratch vectors, complexes and matrices once so the update and paint paths
     * reuse them, then sizes the arrays through resize.
     */
    public HyperbolicConic(PGElement con, ViewPort port) {
        super(con, port);
        p1 = new Point4();
        p2 = new Point4();
        nocalc = false;
        tmp1 = new Vec();
        center = new Vec();
        tx = new Vec();
        ty = new Vec();
        t1 = new Vec();
        t2 = new Vec();
        s1 = new Complex();
        s2 = new Complex();
        s3 = new Complex();
        p1v = new Vec();
        p2v = new Vec();
        p3v = new Vec();
        p4v = new Vec();
        // d is only passed to splitIntoVectors in computeArc.
        d = new BiQuaternion(1.0, 1.0, -1.0, 0.0, 0.0, 0.0);
        px = new Complex();
        py = new Complex();
        pz = new Complex();
        tempMatrix = new BiQuaternion();
        isDegenerate = false;
        isFullConic = false;
        isHalfConic = false;
        notInField = true;
        pointCount = 0;
        tt = new Vec();
        mid = new Point4();
        hp = new Vec();
        zp = new Complex();
        new Point4();
        new Point4();
        new Point4();
        new Point4();
        new Point4();
        new Vec();
        new Vec();
        new Vec();
        new Vec();
        det = new Complex();
        coefA = new Complex();
        coefD = new Complex();
        coefB = new Complex();
        d2 = new Complex();
        s = new Complex();
        dx = new Complex();
        v1 = new Vec();
        v2 = new Vec();
        tn = new BiQuaternion();
        pu = new Point4();
        resize();
    }

    public final void paint(Graphics g) {
        if (!visible)
            return;
        // Skips drawing when the target is unchanged and the component is not showing. A changed
        // target is drawn either way.
        if (!((PGElement) ((DrawableElement) this).target).changed && !isShowing()) {
            return;
        }
        StyleAttributes att = getStyle();
        Color cFill = resolveColor();
        Color cDraw = getHighlightColor();
        if (visible) {
            // In the degenerate case both line samples are drawn. A count of 0 in minX or minY
            // makes that drawSegments call draw nothing.
            if (isDegenerate) {
                drawSegments(g, cDraw, cFill, arcXs, arcYs, minX, att.height);
                drawSegments(g, cDraw, cFill, secondXs, secondYs, minY, att.height);
                return;
            }
            // A single arc uses only the first array; the second array is filled only for half and
            // full conics.
            if (!notInField) {
                drawSegments(g, cDraw, cFill, arcXs, arcYs, minX, att.height);
                if (isHalfConic || isFullConic)
                    drawSegments(g, cDraw, cFill, secondXs, secondYs, minY, att.height);
            }
        }
    }

    /**
     * Handles a near-zero determinant. It takes two vectors from the normalized matrix and draws
     * each one passing isRealOnly as a straight chord of nine samples. A vector failing isRealOnly
     * gets a count of 0.
     */
    public final void computeAsymptotes() {
        double sqdst = 0.0;
        double diff;

        HyperbolicPort hypport = (HyperbolicPort) view;
        tn.assign(hm).normalize();
        tn.extractVectors(v1, v2);
        v1.invert();
        v2.invert();

        // Set before either branch, so paint takes the two-line path even if both counts end up 0.
        isDegenerate = true;
        if (v1.isRealOnly()) {
            // Overwrites the visible value updateState computed with the element's own flag alone,
            // dropping the movable/enabled condition.
            visible = ((PGElement) ((DrawableElement) this).element).visible;

            double r = 0.0;
            if (v1.re3 != 0.0) {
                // r is the squared distance of (-re1/re3, -re2/re3) from the model origin, minus
                // 1, and sqdst scales it to pixels². Example: (2, 0) gives r = 3, and scale 1000
                // then gives sqdst = 3,000,000.
                r = (-v1.re1 / v1.re3 * (-v1.re1 / v1.re3) + -v1.re2 / v1.re3 * (-v1.re2 / v1.re3)) - 1.0;
                p1.set((-v1.re1 / v1.re3) * (hypport.hyperModel.radius) + hypport.hyperModel.center.x,
                        (-v1.re2 / v1.re3) * (hypport.hyperModel.radius) + hypport.hyperModel.center.y);
                sqdst = r * (hypport.hyperModel.radius) * (hypport.hyperModel.radius);
                diff = Math.sqrt(sqdst);
            }
            // The line is sampled when re3 is 0 or that point lies on or outside the unit circle,
            // which is when den is real, re1² + re2² >= re3².
            if (v1.re3 == 0.0 || sqdst >= 0.0) {
                // Let t be the factor on den (1, .95, .7, .4, 0, -.4, -.7, -.95, -1). Each tt,
                // read as (x/z, y/z), satisfies re1·x + re2·y + re3 = 0 and has x² + y² = (re3² +
                // t²·den²)/(re1² + re2²). So t = ±1 lands on the unit circle and t = 0 on the
                // line's point nearest the origin. Example: (2, 0, 1) gives den = √3 and samples
                // along x = -1/2, from (-1/2, -√3/2) to (-1/2, √3/2).
                double nx = v1.re1 * v1.re3;
                double ny = v1.re2 * v1.re3;
                double nz = v1.re1 * v1.re1 + v1.re2 * v1.re2;
                double den = Math.sqrt(v1.re1 * v1.re1 + v1.re2 * v1.re2 - v1.re3 * v1.re3);

                tt.setValues(-nx + v1.re2 * den, -ny - v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[0] = (int) pu.x;
                arcYs[0] = (int) pu.y;

                tt.setValues(-nx + .95 * v1.re2 * den, -ny - .95 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[1] = (int) pu.x;
                arcYs[1] = (int) pu.y;

                tt.setValues(-nx + .7 * v1.re2 * den, -ny - .7 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[2] = (int) pu.x;
                arcYs[2] = (int) pu.y;

                tt.setValues(-nx + .4 * v1.re2 * den, -ny - .4 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[3] = (int) pu.x;
                arcYs[3] = (int) pu.y;

                tt.setValues(-nx, -ny, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[4] = (int) pu.x;
                arcYs[4] = (int) pu.y;

                tt.setValues(-nx - .4 * v1.re2 * den, -ny + .4 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[5] = (int) pu.x;
                arcYs[5] = (int) pu.y;

                tt.setValues(-nx - .7 * v1.re2 * den, -ny + .7 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[6] = (int) pu.x;
                arcYs[6] = (int) pu.y;

                tt.setValues(-nx - .95 * v1.re2 * den, -ny + .95 * v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[7] = (int) pu.x;
                arcYs[7] = (int) pu.y;

                tt.setValues(-nx - v1.re2 * den, -ny + v1.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                arcXs[8] = (int) pu.x;
                arcYs[8] = (int) pu.y;

                // No addPoint is involved, so the nine samples carry no breaks and paint draws
                // them as one polyline.
                minX = 9;
            } else
                minX = 0;
        } else
            minX = 0;

        // Same sampling for the second vector, into secondXs/secondYs. When re3 is 0, sqdst still
        // holds the first vector's value, but the re3 test short-circuits before sqdst is read.
        if (v2.isRealOnly()) {
            visible = ((PGElement) ((DrawableElement) this).element).visible;
            double r = 0.0;
            if (v2.re3 != 0.0) {
                r = (-v2.re1 / v2.re3 * (-v2.re1 / v2.re3) + -v2.re2 / v2.re3 * (-v2.re2 / v2.re3)) - 1.0;
                p2.set((-v2.re1 / v2.re3) * (hypport.hyperModel.radius) + hypport.hyperModel.center.x,
                        (-v2.re2 / v2.re3) * (hypport.hyperModel.radius) + hypport.hyperModel.center.y);
                sqdst = r * (hypport.hyperModel.radius) * (hypport.hyperModel.radius);
                diff = Math.sqrt(sqdst);
            }

            if (v2.re3 == 0.0 || sqdst >= 0.0) {
                double nx = v2.re1 * v2.re3;
                double ny = v2.re2 * v2.re3;
                double nz = v2.re1 * v2.re1 + v2.re2 * v2.re2;
                double den = Math.sqrt(v2.re1 * v2.re1 + v2.re2 * v2.re2 - v2.re3 * v2.re3);

                tt.setValues(-nx + v2.re2 * den, -ny - v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[0] = (int) pu.x;
                secondYs[0] = (int) pu.y;

                tt.setValues(-nx + .95 * v2.re2 * den, -ny - .95 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[1] = (int) pu.x;
                secondYs[1] = (int) pu.y;

                tt.setValues(-nx + .7 * v2.re2 * den, -ny - .7 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[2] = (int) pu.x;
                secondYs[2] = (int) pu.y;

                tt.setValues(-nx + .4 * v2.re2 * den, -ny - .4 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[3] = (int) pu.x;
                secondYs[3] = (int) pu.y;

                tt.setValues(-nx, -ny, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[4] = (int) pu.x;
                secondYs[4] = (int) pu.y;

                tt.setValues(-nx - .4 * v2.re2 * den, -ny + .4 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[5] = (int) pu.x;
                secondYs[5] = (int) pu.y;

                tt.setValues(-nx - .7 * v2.re2 * den, -ny + .7 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[6] = (int) pu.x;
                secondYs[6] = (int) pu.y;

                tt.setValues(-nx - .95 * v2.re2 * den, -ny + .95 * v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[7] = (int) pu.x;
                secondYs[7] = (int) pu.y;

                tt.setValues(-nx - v2.re2 * den, -ny + v2.re1 * den, nz);
                hypport.hyperModel.project(tt, pu);
                secondXs[8] = (int) pu.x;
                secondYs[8] = (int) pu.y;
                // minY is the count paint passes for the second line.
                minY = 9;
            } else
                minY = 0;
        } else
            minY = 0;
    }

    /**
     * Recomputes visibility, the matrix and all sample arrays. A determinant that passes
     * isApproxZero hands off to computeAsymptotes and returns.
     */
    public final void updateState() {
        HyperbolicPort hypport = (HyperbolicPort) view;

        // Visibility needs the element's flag plus either its movable flag or the port's enabled
        // flag.
        visible = ((PGElement) ((DrawableElement) this).element).visible && (((PGElement) ((DrawableElement) this).element).movable || ((ViewPort) hypport).enabled);
        hm = ((CircleElement) ((DrawableElement) this).element).center;
        conic.assign(hm);
        det.setFromOmDeterminant(hm);
        isDegenerate = false;
        if (det.isApproxZero()) {
            computeAsymptotes();
            return;
        }
        if (nocalc == false) {
            hm.splitComplex(s1, s2, s3);
            // These three compare-and-swaps order the values so that s1.re ≥ s2.re ≥ s3.re.
            if (s1.re < s2.re) {
                Complex swap1 = s1;
                s1 = s2;
                s2 = swap1;
            }
            if (s2.re < s3.re) {
                Complex swap2 = s2;
                s2 = s3;
                s3 = swap2;
            }

            if (s1.re < s2.re) {
                Complex swap3 = s1;
                s1 = s2;
                s2 = swap3;
            }
            // When s1 and s2 share a sign, s3 takes the first slot. Real parts 3, 2, -1 become s1
            // = -1, s2 = 2, s3 = 3. Real parts 3, -1, -2 stay put, since 3·(-1) < 0.
            if (s1.re * s2.re > .00000001) {
                Complex swap4 = s1;
                s1 = s3;
                s3 = swap4;
            }
            // s1.re is the divisor for s2r and s3r below, so a real part whose square is at most
            // 1e-8 hides the conic instead.
            visible = visible && s1.re * s1.re > .00000001;

            if (visible) {
                tempMatrix.assign(hm).subtractComplex(s1);
                center.setFromRotation(tempMatrix).invert().normalize();

                tempMatrix.assign(hm).subtractComplex(s2);
                tx.setFromRotation(tempMatrix).invert().normalize();
                ty.cross(center, tx).invert().normalize();

                // Example: s1 = -1, s2 = 2, s3 = 3 give s2r = 2 and s3r = 3 once the signs are
                // dropped.
                s2r = s2.re / s1.re;
                s3r = s3.re / s1.re;

                s2r = (s2r > 0) ? s2r : -s2r;
                s3r = (s3r > 0) ? s3r : -s3r;

                isHalfConic = false;
                isFullConic = false;
                notInField = false;
                // A hyperbolic element skips computeArc and always gets the two half ranges [0, π]
                // and [π, 2π].
                if (((CircleElement) ((DrawableElement) this).element).hyperbolic) {
                    a0 = 0.0;
                    a1 = 3.141592653589793;
                    a2 = 3.141592653589793;
                    a3 = 6.283185307179586;
                    isHalfConic = true;
                } else {
                    computeArc();
                }

                if (isFullConic) {
                    // Computes dx = (A·E − B·D)³ / det² from the matrix coefficient setters.
                    // Example: A·E − B·D = 2 and det = 4 give 8/16 = 0.5. With a near-real det
                    // that is below 1, so the conic is hidden before any sampling.
                    coefA.setFromOmA(hm);
                    coefB.setFromOmB(hm);
                    coefD.setFromOmD(hm);
                    d2.setFromOmE(hm);
                    coefA.multiply(d2);
                    coefB.multiply(coefD);
                    s.set(coefA).subtract(coefB);
                    dx.set(s).multiply(s).multiply(s);
                    s.setFromOmDeterminant(hm);
                    dx.divide(s).divide(s);
                    notInField = s.isApproxReal() && dx.re < 1.0;
                    if (notInField)
                        return;
                }

                Point4 temp1 = new Point4();
                pointAtAngle(a0, tmp1);
                hypport.hyperModel.project(tmp1, temp1);
                Point4 temp2 = new Point4();
                pointAtAngle(a1, tmp1);
                hypport.hyperModel.project(tmp1, temp2);

                // Samples are stored in angle order: the start point, then the points subdivide
                // inserts in order, then the end point. With no split the count is 2.
                pointCount = 0;
                pointCount = addPoint(temp1.x, temp1.y, arcXs, arcYs, pointCount);
                subdivide(a0, a1, temp1.x, temp1.y, temp2.x, temp2.y, arcXs, arcYs);
                pointCount = addPoint(temp2.x, temp2.y, arcXs, arcYs, pointCount);

                // minX becomes the count paint passes for the first array.
                minX = pointCount;
                if (isHalfConic || isFullConic) {
                    pointAtAngle(a2, tmp1);
                    hypport.hyperModel.project(tmp1, temp1);
                    pointAtAngle(a3, tmp1);
                    hypport.hyperModel.project(tmp1, temp2);

                    pointCount = 0;
                    pointCount = addPoint(temp1.x, temp1.y, secondXs, secondYs, pointCount);
                    subdivide(a2, a3, temp1.x, temp1.y, temp2.x, temp2.y, secondXs, secondYs);
                    pointCount = addPoint(temp2.x, temp2.y, secondXs, secondYs, pointCount);
                    minY = pointCount;
                }

            }
        }
    }

    /**
     * Returns the angle of ip in the center/tx/ty frame, in [0, 2π]. ip is negated in place when
     * its product with center is negative, which changes the caller's vector. Example: py = -1 and
     * pz = 1 give atan(-1) = -π/4, plus π, so 3π/4. py = 1 and pz = -1 give -π/4, which wraps to
     * 7π/4. py = 0 with pz ≠ 0 takes atan of an infinity, ±π/2 before wrapping.
     */
    public final double angleOf(Vec ip) {
        px.setFromVecProduct(ip, center);
        if (px.re < 0)
            ip.scale(-1);

        py.setFromVecProduct(ip, tx);
        pz.setFromVecProduct(ip, ty);
        double alpha = Math.atan(pz.re / py.re);
        if (py.re < 0)
            alpha += 3.141592653589793;
        if (alpha < 0.0)
            alpha += 6.283185307179586;
        if (alpha > 6.283185307179586)
            alpha -= 6.283185307179586;
        return alpha;
    }

    /**
     * Orders a0 ≤ a1. If their angular midpoint lies outside the unit circle after unitizeThird,
     * it adds 2π to a0 so the arc runs the other way round. Example: a0 = 1 and a1 = 2 with an
     * outside midpoint at 1.5 become a0 ≈ 7.28, a1 = 2, and subdivide then samples through 4.64.
     */
    public final void normalizeArc() {
        if (a0 > a1) {
            double swap1 = a0;
            a0 = a1;
            a1 = swap1;
        }

        pointAtAngle((a0 + a1) / 2, tmp1);
        tmp1.unitizeThird();

        if (tmp1.re1 * tmp1.re1 + tmp1.re2 * tmp1.re2 > 1) {
            a0 += 6.283185307179586;
        }
    }

    /**
     * Six compare-and-swaps sort the four angles ascending. If the midpoint of a0..a1 then lies
     * outside the unit circle, the angles rotate so the two arcs pair up the other way. Example:
     * 0.5, 1, 3, 4 with an outside midpoint at 0.75 become 1, 3, 4, 0.5 + 2π ≈ 6.78.
     */
    public final void sortAngles() {
        if (a0 > a1) {
            double swp1 = a0;
            a0 = a1;
            a1 = swp1;
        }
        if (a0 > a2) {
            double swp2 = a0;
            a0 = a2;
            a2 = swp2;
        }
        if (a0 > a3) {
            double swp3 = a0;
            a0 = a3;
            a3 = swp3;
        }
        if (a1 > a2) {
            double swp4 = a1;
            a1 = a2;
            a2 = swp4;
        }
        if (a1 > a3) {
            double swp5 = a1;
            a1 = a3;
            a3 = swp5;
        }
        if (a2 > a3) {
            double swp6 = a2;
            a2 = a3;
            a3 = swp6;
        }

        pointAtAngle((a0 + a1) / 2, tmp1);
        tmp1.unitizeThird();

        if (tmp1.re1 * tmp1.re1 + tmp1.re2 * tmp1.re2 > 1) {
            double swp = a0;
            a0 = a1;
            a1 = a2;
            a2 = a3;
            a3 = swp + 6.283185307179586;
        }
    }

    /**
     * Splits hm into four vectors, builds a bit mask of those passing isRealOnly and failing
     * isZero, and picks the angle ranges from that mask.
     */
    public final void computeArc() {
        hm.splitIntoVectors(d, p1v, p2v, p3v, p4v);
        p1v.invert().normalize();
        p2v.invert().normalize();
        p3v.invert().normalize();
        p4v.invert().normalize();

        // bit mask of the real, non-zero intersection vectors
        int count = 0;
        if (p1v.isRealOnly() && !p1v.isZero())
            count += 1;
        if (p2v.isRealOnly() && !p2v.isZero())
            count += 2;
        if (p3v.isRealOnly() && !p3v.isZero())
            count += 4;
        if (p4v.isRealOnly() && !p4v.isZero())
            count += 8;

        // Exactly two set bits give one arc between those two vectors; only p2v and p3v, for
        // instance, give 2 + 4 = 6. All four give two arcs, and none gives the full conic as two
        // halves. Masks with one or three bits (1, 2, 4, 7, 8, 11, 13, 14) set notInField, so
        // paint draws no arc.
        switch (count) {
        case 15: {
            a0 = angleOf(p1v);
            a1 = angleOf(p2v);
            a2 = angleOf(p3v);
            a3 = angleOf(p4v);
            sortAngles();
            isHalfConic = true;
            break;
        }

        case 3: {
            a0 = angleOf(p1v);
            a1 = angleOf(p2v);
            normalizeArc();
            break;
        }
        case 5: {
            a0 = angleOf(p1v);
            a1 = angleOf(p3v);
            normalizeArc();
            break;
        }
        case 6: {
            a0 = angleOf(p2v);
            a1 = angleOf(p3v);
            normalizeArc();
            break;
        }
        case 9: {
            a0 = angleOf(p1v);
            a1 = angleOf(p4v);
            normalizeArc();
            break;
        }
        case 10: {
            a0 = angleOf(p2v);
            a1 = angleOf(p4v);
            normalizeArc();
            break;
        }
        case 12: {
            a0 = angleOf(p3v);
            a1 = angleOf(p4v);
            normalizeArc();
            break;
        }

        case 0: {
            a0 = 0.0;
            a1 = 3.141592653589793;
            a2 = 3.141592653589793;
            a3 = 6.283185307179586;
            isFullConic = true;
            break;
        }
        default: {
            notInField = true;
            break;
        }
        }

    }

    /**
     * Returns center + (cos α/l)·tx + (sin α/l)·ty. l is chosen so that those coefficients a and b
     * satisfy s2r·a² + s3r·b² = 1. Example: α = 0 and s2r = 4 give l = 2 and u = center + tx/2.
     */
    private void pointAtAngle(double alpha, Vec u) {
        double sin = Math.sin(alpha);
        double cos = Math.cos(alpha);
        double l = Math.sqrt(sin * sin * s3r + cos * cos * s2r);

        t1.set(tx).scale(cos / l);
        t2.set(ty).scale(sin / l);
        u.set(center).add(t1).add(t2);
    }

    // Splits the arc recursively until its screen midpoint lies close to the chord.
    private void subdivide(double startAngle, double endAngle, double startpx, double startpy, double endpx,
            double endpy, int[] px, int[] py) {
        double alpha = (startAngle + endAngle) / 2;
        pointAtAngle(alpha, tmp1);
        view.coordinates.project(tmp1, mid);

        // qx and qy are copied out because the recursive calls below reuse tmp1 and mid.
        double qx = mid.x;
        double qy = mid.y;

        // cc is twice the signed area of the screen triangle start, end, midpoint, then squared;
        // splitting continues while it exceeds 1. Example: start (0, 0), end (10, 0) and midpoint
        // (5, 0.3) give 3, squared 9, so the arc splits. A midpoint at (5, 0.05) gives 0.5,
        // squared 0.25, and the recursion stops.
        double cc = (startpx * endpy + endpx * qy + qx * startpy - startpy * endpx - endpy * qx - qy * startpx);
        cc = cc * cc;
        if (cc > 1) {
            subdivide(startAngle, alpha, startpx, startpy, qx, qy, px, py);
            // The midpoint is added between the two halves, so points land in angle order.
            pointCount = addPoint(qx, qy, px, py, pointCount);
            subdivide(alpha, endAngle, qx, qy, endpx, endpy, px, py);
        }
    }

    /**
     * Points outside the conic's region fail here before the inherited hit test runs.
     */
    public final boolean hitTest(int mx, int my) {
        if (!containsPoint(mx, my))
            return false;
        return super.hitTest(mx, my);
    }
}
