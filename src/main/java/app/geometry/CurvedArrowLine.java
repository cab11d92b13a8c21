package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Line or segment view for ports whose lines are curves on the screen (sphere, hyperbolic disc).
 * The line is sampled as a run of world points, and each is mapped by the port's coordinates; a
 * point without an image, or a jump across the picture, breaks the polyline. For a line the
 * samples run once around all its points; for a segment they run from one end to the other. A
 * subclass says how the two ends of a segment are brought into one chart.
 */
public abstract class CurvedArrowLine extends ArrowLine {
    public static final int STEPS = 180;

    /**
     * Distance in pixels, across and up, from the curve to the start of its name.
     */
    private static final int LABEL_GAP = 4;

    /**
     * Screen polyline; a pair of Integer.MAX_VALUE marks a break.
     */
    public int[] xs = new int[STEPS + 2];

    public int[] ys = new int[STEPS + 2];

    public int count;

    private int strokeWidth = 1;

    private Vec u = new Vec();
    private Vec v = new Vec();
    private Vec a = new Vec();
    private Vec b = new Vec();
    private Vec sample = new Vec();
    private Point4 screen = new Point4();
    private boolean hasLast;
    private int lastX, lastY;

    public CurvedArrowLine(PGElement element, ViewPort port) {
        super(element, port);
        labelPoint = new Point4();
        textPoint = new Point4();
    }

    /**
     * Writes the end point into out so that straight interpolation between the two prepared ends
     * runs along the segment. reference is the other end, already prepared, or null.
     */
    public abstract void prepareEnd(Vec end, Vec reference, Vec out);

    public void updateState() {
        Point2 line = (Point2) element;
        visible = line.visible && (line.movable || view.enabled);
        strokeWidth = Math.max(1, getStyle().height * 2 - 1);
        count = 0;
        hasLast = false;
        if (element instanceof SegmentElement) {
            traceSegment(((SegmentElement) element).getStartVec(), ((SegmentElement) element).getEndVec());
        } else {
            traceLine(line.coords2);
        }
        valid = count > 1;
        visible = visible && valid;
        placeLabel();
    }

    /**
     * The name goes beside the drawn sample nearest the middle of the polyline.
     */
    private void placeLabel() {
        for (int d = 0; d <= count / 2; d++) {
            for (int i = count / 2 - d; i <= count / 2 + d; i += Math.max(1, 2 * d)) {
                if (i >= 0 && i < count && xs[i] != Integer.MAX_VALUE) {
                    labelPoint.set(xs[i], ys[i]);
                    textPoint.set(xs[i] + LABEL_GAP, ys[i] - LABEL_GAP);
                    return;
                }
            }
        }
    }

    /**
     * The points of the line with coordinate vector n are the vectors orthogonal to n: with an
     * orthonormal pair u, v of them, cos(t) u + sin(t) v for t in [0, pi] meets each once. u is
     * the line's point at infinity where it has one, so the run starts and ends there, outside
     * the hyperbolic disc and on the sphere's rim.
     */
    private void traceLine(Vec n) {
        double nx = n.re1, ny = n.re2, nz = n.re3;
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len == 0.0 || Double.isNaN(len)) {
            return;
        }
        nx /= len;
        ny /= len;
        nz /= len;
        if (nx * nx + ny * ny > 1e-12) {
            u.setValues(ny, -nx, 0.0);
        } else {
            u.setValues(1.0, 0.0, 0.0);
        }
        scaleToUnit(u);
        v.setValues(ny * u.re3 - nz * u.re2, nz * u.re1 - nx * u.re3, nx * u.re2 - ny * u.re1);
        scaleToUnit(v);
        traceRun(false);
    }

    private void traceSegment(Vec start, Vec end) {
        prepareEnd(start, null, a);
        prepareEnd(end, a, b);
        traceRun(true);
    }

    /**
     * Sets sample to the point at s in [0, 1]: on the segment from a to b, or around the line
     * spanned by u and v.
     */
    private void sampleAt(double s, boolean segment) {
        if (segment) {
            sample.setValues((1 - s) * a.re1 + s * b.re1, (1 - s) * a.re2 + s * b.re2, (1 - s) * a.re3 + s * b.re3);
        } else {
            double c = Math.cos(Math.PI * s), d = Math.sin(Math.PI * s);
            sample.setValues(c * u.re1 + d * v.re1, c * u.re2 + d * v.re2, c * u.re3 + d * v.re3);
        }
    }

    private boolean mapsAt(double s, boolean segment) {
        sampleAt(s, segment);
        return view.coordinates.project(sample, screen) && !Double.isNaN(screen.x) && !Double.isNaN(screen.y);
    }

    /**
     * Samples STEPS + 1 points. Where the curve leaves or enters the part the port can map, the
     * edge is found by bisection and added, so the curve reaches the rim of the model.
     */
    private void traceRun(boolean segment) {
        boolean wasIn = false;
        for (int i = 0; i <= STEPS; i++) {
            double s = (double) i / STEPS;
            boolean in = mapsAt(s, segment);
            if (i > 0 && in != wasIn) {
                double inside = in ? s : (double) (i - 1) / STEPS;
                double outside = in ? (double) (i - 1) / STEPS : s;
                for (int k = 0; k < 30; k++) {
                    double mid = (inside + outside) / 2;
                    if (mapsAt(mid, segment)) {
                        inside = mid;
                    } else {
                        outside = mid;
                    }
                }
                mapsAt(inside, segment);
                addSample();
                mapsAt(s, segment);
            }
            addSample();
            wasIn = in;
        }
    }

    private static void scaleToUnit(Vec w) {
        double len = Math.sqrt(w.re1 * w.re1 + w.re2 * w.re2 + w.re3 * w.re3);
        w.setValues(w.re1 / len, w.re2 / len, w.re3 / len);
    }

    /**
     * A step longer than a quarter of the port's larger side is taken as a jump across the
     * picture, not as part of the curve.
     */
    private void addSample() {
        if (!view.coordinates.project(sample, screen) || Double.isNaN(screen.x) || Double.isNaN(screen.y)) {
            addBreak();
            return;
        }
        int sx = (int) screen.x;
        int sy = (int) screen.y;
        int limit = Math.max(view.portWidth, view.portHeight) / 4;
        if (hasLast && (Math.abs(sx - lastX) > limit || Math.abs(sy - lastY) > limit)) {
            addBreak();
        }
        if (count == 0 || !hasLast) {
            startPoint.set(sx, sy);
        }
        xs[count] = sx;
        ys[count] = sy;
        count++;
        endPoint.set(sx, sy);
        lastX = sx;
        lastY = sy;
        hasLast = true;
        if (count >= xs.length) {
            grow();
        }
    }

    private void addBreak() {
        if (hasLast) {
            xs[count] = Integer.MAX_VALUE;
            ys[count] = Integer.MAX_VALUE;
            count++;
            if (count >= xs.length) {
                grow();
            }
        }
        hasLast = false;
    }

    private void grow() {
        int[] nx = new int[xs.length * 2];
        int[] ny = new int[ys.length * 2];
        System.arraycopy(xs, 0, nx, 0, count);
        System.arraycopy(ys, 0, ny, 0, count);
        xs = nx;
        ys = ny;
    }

    public void paint(Graphics g) {
        java.awt.Color color = element.changed ? view.style.highlightColor : resolveColor();
        g.setColor(color);
        Stroke old = null;
        if (g instanceof Graphics2D) {
            old = ((Graphics2D) g).getStroke();
            ((Graphics2D) g).setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }
        int runStart = 0;
        for (int i = 0; i <= count; i++) {
            if (i == count || xs[i] == Integer.MAX_VALUE) {
                if (i - runStart > 1) {
                    g.drawPolyline(copyOf(xs, runStart, i), copyOf(ys, runStart, i), i - runStart);
                }
                runStart = i + 1;
            }
        }
        if (old != null) {
            ((Graphics2D) g).setStroke(old);
        }
        if (element instanceof SegmentElement) {
            drawArrows(g, color);
        }
    }

    private static int[] copyOf(int[] src, int from, int to) {
        int[] out = new int[to - from];
        System.arraycopy(src, from, out, 0, to - from);
        return out;
    }

    /**
     * Hits within 4 pixels (plus half the stroke) of the polyline.
     */
    public boolean hitTest(int x, int y) {
        double tolerance = 4 + strokeWidth / 2.0;
        for (int i = 1; i < count; i++) {
            if (xs[i] == Integer.MAX_VALUE || xs[i - 1] == Integer.MAX_VALUE) {
                continue;
            }
            if (java.awt.geom.Line2D.ptSegDist(xs[i - 1], ys[i - 1], xs[i], ys[i], x, y) <= tolerance) {
                return visible;
            }
        }
        return false;
    }
}
