/*
 * Draws, fills and hit-tests one conic taken from an element's matrix on a grid view, either as a
 * true circle or as scanned polylines. updateState must run before paint: it copies the element's
 * matrix (as an inverted dual in polar ports), then picks one of three outputs. A near-zero
 * determinant gives two clipped lines; a Euclidean circle gives a screen center and pixel radius;
 * anything else gets a row-by-row scan that solves the conic's quadratic on each row and fills
 * four branch arrays. paint reads those arrays and the circleMode and swapped flags and passes
 * them to drawCircle, drawPolygon and fillSegments. Every vector, complex and array used along the
 * way is a field allocated once and reused on each call.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public final class ConicCircle extends ConicPort implements ElementHost
{
    /**
     * Outputs of computeCircleCenter: the midpoint of the two roots on a sampled row and the
     * discriminant there. Each call overwrites both, so callers copy them into x0, y0, x1, y1 and
     * y2 before the next call.
     */
    private double centerX, centerY;

    /**
     * matrix is the working conic for the current update and may be rotated or have x and y
     * swapped in place. baseMatrix keeps the element's matrix as last copied, and the scan never
     * writes to it.
     */
    private BiQuaternion matrix, baseMatrix;

    /**
     * Scratch world vector reused by every toWorld call and by isAtInfinity.
     */
    private Vec tmpVec;

    /**
     * Screen x of the upper and lower root on the current row before clamping; root is the square
     * root of the discriminant, scaled by the grid scale in the main scan.
     */
    private double xUpper, xLower;
    private double root;
    /**
     * Samples from the first three scan rows that seed the forward differences: x0 and x1 are root
     * midpoints, y0, y1 and y2 are discriminants.
     */
    private double y0, y1, y2, x0, x1;
    /**
     * Forward-difference state of the scan loop: coefA is the midpoint and coefB its step per row;
     * coefC is the discriminant, coefD its first difference and coefE its constant second
     * difference.
     */
    private double coefA, coefB, coefC, coefD, coefE;

    private Point screenPoint;
    /**
     * Point lists of the two root branches. left takes the upper root and right the lower one for
     * rows before the first row without a real root, and the alt arrays take the rows after it;
     * each array holds bufferSize ints.
     */
    private int[] leftXs, leftYs, rightXs, rightYs;
    private int[] altLeftXs, altLeftYs, altRightXs, altRightYs;
    private int[] polyXs, polyYs;
    /**
     * Number of valid entries in each of the four branch arrays; paint and fillSegments read only
     * this many.
     */
    private int leftCount, altLeftCount, rightCount, altRightCount;

    /**
     * screenCenter is the projected circle center; radiusPoint holds the unscaled world radius as
     * (radius, 0); tmpPoint receives the projections in buildLinePolygon.
     */
    private Point4 screenCenter, radiusPoint, tmpPoint;
    private Vec centerVec;
    /**
     * Circle radius in pixels once updateState has scaled it, and 60 until the first circle
     * update.
     */
    private double radius;

    /**
     * Scratch values for computeCircleCenter: coordRatio is the quotient of the two parts of a
     * sampled world vector, and each entryXY holds one matrix entry as a complex number.
     */
    public Complex coordRatio, firstCoord, secondCoord, numerator, denominator,
        entry00, entry10, entry20, entry22, entry11, entry01, entry02, entry12, entry21;
    /**
     * swapped records that x and y were exchanged in the matrix, so paint passes the Y arrays as X
     * to undo it. circleMode makes paint draw a true circle from screenCenter and radius instead
     * of the polylines.
     */
    public boolean swapped, circleMode;
    public ViewTool renderer;

    private Vec auxVec;
    private Vec resultVec;

    /**
     * Length of each branch array as last set by resizeBuffers; a change in the port size
     * reallocates all ten arrays.
     */
    public int bufferSize;
    /**
     * Number of points currently in polyXs and polyYs.
     */
    public int pointCount;

    /**
     * Determinant-based value of matrix; when it is about zero, the conic is drawn as a pair of
     * lines.
     */
    private Complex complexDegen;
    /**
     * The two lines extracted from a degenerate conic, and a scratch vector for a line's
     * intersection with a view bound.
     */
    private Vec firstLine, secondLine, intersection;
    private BiQuaternion workMatrix;

    /**
     * Index 1 gives the screen center, index 2 gives radiusPoint, and any other index falls back
     * to the screen center.
     */
    public final Point4 getPoint (int n)
    {
        switch (n)
        {
        case 1:
            return screenCenter;
        case 2:
            return radiusPoint;
        }

        return screenCenter;
    }


    /**
     * Reports a fixed count of 5 whatever state the conic is in.
     */
    public final int getCount ()
    {
        return 5;
	}

    /**
     * Once a renderer is set, a highlighted style makes paint draw the renderer's overlay, hitTest
     * ask the renderer, and updateState call its release.
     */
    public final void setFormat (ViewTool _renderer)
    {
        renderer = _renderer;
    }

    /**
     * Allocates every scratch vector, complex and buffer once, so updateState and paint reuse them
     * rather than allocating on each frame. resizeBuffers runs last because it reads the view's
     * port size.
     */
    public ConicCircle (PGElement _el, ViewPort _port)
    {
        super (_el, _port);

        matrix = new BiQuaternion ();
        baseMatrix = new BiQuaternion ();

        tmpVec = new Vec ();

        screenPoint = new Point ();

        screenCenter = new Point4 ();
        radiusPoint = new Point4 ();
        tmpPoint = new Point4 ();

        centerVec = new Vec ();
        radius = 60;

        coordRatio = new Complex ();
        firstCoord = new Complex ();
        secondCoord = new Complex ();
        numerator = new Complex ();
        denominator = new Complex ();
        entry00 = new Complex ();
        entry10 = new Complex ();
        entry20 = new Complex ();
        entry22 = new Complex ();
        entry11 = new Complex ();
        entry01 = new Complex ();
        entry02 = new Complex ();
        entry12 = new Complex ();
        entry21 = new Complex ();

        new Complex ();

        swapped = false;
        circleMode = false;

        auxVec = new Vec ();
        resultVec = new Vec ();

        bufferSize = 0;
        new Polygon ();
        pointCount = 0;

        complexDegen = new Complex ();
        firstLine = new Vec ();
        secondLine = new Vec ();
        intersection = new Vec ();
        workMatrix = new BiQuaternion ();

        resizeBuffers ();
    }


    public final void resizeBuffers ()
    {
        // Example: a 400x300 port gives 400*2+15 = 815 entries. When the component size matches
        // the port size, the diagonal scan writes at most 2*(400+3)+6 = 812 points per branch plus
        // one appended after the scan.
        int newSize = Math.max (view.portHeight,
                                view.portWidth) * 2 + 15;

        // Arrays are reallocated only when the size changes, so repeated calls on an unchanged
        // port cost nothing.
        if (newSize != bufferSize)
        {
            bufferSize = newSize;
            leftXs = new int[bufferSize];
            leftYs = new int[bufferSize];
            rightXs = new int[bufferSize];
            rightYs = new int[bufferSize];
            altLeftXs = new int[bufferSize];
            altLeftYs = new int[bufferSize];
            altRightXs = new int[bufferSize];
            altRightYs = new int[bufferSize];

            // The fill buffer holds two branches end to end plus up to three closing points, hence
            // twice bufferSize plus 10.
            polyXs = new int[bufferSize + bufferSize + 10];
            polyYs = new int[bufferSize + bufferSize + 10];
        }
    }


    /**
     * Draws from the state left by updateState and recomputes nothing. The loop runs once with i =
     * -1 on the whole graphics, or, when visibility is 2, once per element coordinate inside a
     * small clip window around that point.
     */
    public final void paint (Graphics graphics)
    {
        StyleAttributes style = getStyle ();

        // A highlighted style with a renderer replaces all normal drawing with the renderer's
        // overlay.
        if (renderer != null &&
            style.highlighted)
        {
            renderer.drawOverlay (graphics);
            return;
        }

        if (!((PGElement)((DrawableElement)this).element).showing &&
            !isShowing ())
        {
            return;
        }

        Color lineColor = resolveColor ();
        Color outlineColor = getHighlightColor ();

        // Styles with a height above 1 draw with the line color faded toward the view background.
        if (style.height > 1)
        {
            lineColor = ColorUtil.fade (lineColor,
                                           view.style.background);
        }

        // With start -1 and end 0 the loop body runs exactly once, on the full graphics.
        int start = -1;
        int end = 0;

        if (style.visibility == 2)
        {
            start = 0;
            end = ((DrawableElement)this).element.coords.size ();
        }

        for (int i = start; i < end; i++)
        {
            Graphics useGraphics = graphics;

            if (i > -1)
            {
                Point2 pt = (Point2)((DrawableElement)this).element.coords.elementAt (i);
                view.coordinates.toScreen (pt.coords2, screenPoint);
                // The clip window is centered on the point: a thickness of 3 gives a 7x7 window
                // whose corner is 3 pixels up and to the left of it.
                int s = pt.appearance.thickness;

                screenPoint.x -= s;
                screenPoint.y -= s;

                useGraphics =
                    graphics.create (screenPoint.x,
                                      screenPoint.y,
                                      2 * s + 1,
                                      2 * s + 1);
            }

            // The fill is painted before drawCircle, so the outline lies on top of it.
            if (circleMode)
            {
                if (style.hidden)
                {
                    useGraphics.setColor (fillColor ());
                    LineDrawer.fillCircle (useGraphics,
                                            radius,
                                            screenCenter.x,
                                            screenCenter.y);
                }

                drawCircle (useGraphics,
                            outlineColor, lineColor,
                            radius,
                            screenCenter.x,
                            screenCenter.y,
                            style.height);
            }

            if (!circleMode)
            {
                if (style.hidden)
                {
                    // After a swap the scan stored y values in the X arrays, so the arrays are
                    // passed crosswise to restore screen orientation.
                    if (!swapped)
                    {
                        fillSegments (useGraphics,
                                      view,
                                      leftXs, leftYs,
                                      rightXs, rightYs, leftCount, rightCount,
                                      altLeftXs, altLeftYs, altRightXs,
                                      altRightYs, altLeftCount, altRightCount);
                    }
                    else
                    {
                        fillSegments (useGraphics,
                                      view,
                                      leftYs, leftXs,
                                      rightYs, rightXs, leftCount, rightCount,
                                      altLeftYs, altLeftXs, altRightYs,
                                      altRightXs, altLeftCount, altRightCount);
                    }
                }

                // The outlines of all four branches use the same crosswise exchange as the fill
                // when swapped is set.
                if (!swapped)
                {
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 leftXs, leftYs, leftCount, style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 rightXs, rightYs, rightCount, style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 altLeftXs, altLeftYs, altLeftCount,
                                 style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 altRightXs, altRightYs, altRightCount,
                                 style.height);
                }
                else
                {
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 leftYs, leftXs, leftCount, style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 rightYs, rightXs, rightCount, style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 altLeftYs, altLeftXs, altLeftCount,
                                 style.height);
                    drawPolygon (useGraphics,
                                 outlineColor, lineColor,
                                 altRightYs, altRightXs, altRightCount,
                                 style.height);
                }
            }

            // Only graphics created in this loop are disposed; the caller's graphics stays with
            // the caller.
            if (i > -1)
            {
                useGraphics.dispose ();
            }
        }
    }


    /**
     * Appends without a bounds check; callers stay inside polyXs because it holds two full
     * branches plus spare slots.
     */
    private void addPoint (int x,
                           int y)
    {
        polyXs[pointCount] = x;
        polyYs[pointCount] = y;
        pointCount++;
    }


    private void clearPoints ()
    {
        pointCount = 0;
    }


    /**
     * Fills the area between the two root branches, and separately between the two alternate
     * branches, by walking one branch forward and the other backward into one polygon. xs/ys and
     * otherXs/otherYs are the left and right branches, possibly exchanged by paint when the matrix
     * was swapped.
     */
    private void fillSegments (Graphics graphics, ViewPort port,
                               int[] xs, int[] ys,
                               int[] otherXs, int[] otherYs, int count,
                               int otherCount, int[] altXs,
                               int[] altYs, int[] altOtherXs, int[] altOtherYs,
                               int altCount, int altOtherCount)
    {
        graphics.setColor (fillColor ());

        final int LARGE = 5000;

        double maxX = 0, startX = 0;
        // A count of dimension + 9 equals the rows -5 through dimension + 3 of a full scan, i.e. a
        // branch with a point on every scanned row. Together with isAtInfinity, this makes each
        // branch close against a far edge instead of against the other branch.
        if (isAtInfinity () &&
            (count == port.portWidth + 9 ||
             count == port.portHeight + 9))
        {
            // curve runs across the whole view: close it against a far-away edge
            if (count == port.portHeight + 9 &&
                count > 1)
            {
                clearPoints ();
                addPoint (LARGE,
                          ys[0]);

                for (int k = 0; k < count; k++)
                {
                    addPoint (xs[k], ys[k]);
                }

                addPoint (LARGE,
                          ys[count - 1]);
                addPoint (LARGE,
                          ys[0]);
                // The last point added repeats the first and is left out by passing pointCount -
                // 1: with count 3, six points are added and five are filled.
                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);


                clearPoints ();
                // The other branch is walked from its end back to its start and closed against x =
                // -5000, the side opposite the first branch.
                addPoint (- LARGE,
                          otherYs[otherCount - 1]);

                for (int k = otherCount - 1; k >= 0; k--)
                {
                    addPoint (otherXs[k], otherYs[k]);
                }

                addPoint (- LARGE,
                          otherYs[0]);
                addPoint (- LARGE,
                          otherYs[otherCount - 1]);
                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);
            }


            // The width case closes the branches against y = +5000 and y = -5000 instead.
            if (count == port.portWidth + 9 &&
                count > 1)
            {
                clearPoints ();
                addPoint (xs[0],
                          LARGE);

                for (int k = 0; k < count; k++)
                {
                    addPoint (xs[k], ys[k]);
                }

                addPoint (xs[count - 1],
                          LARGE);
                addPoint (xs[0],
                          LARGE);
                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);


                clearPoints ();
                addPoint (otherXs[otherCount - 1],
                          - LARGE);

                for (int k = otherCount - 1; k >= 0; k--)
                {
                    addPoint (otherXs[k], otherYs[k]);
                }

                addPoint (otherXs[0],
                          - LARGE);
                addPoint (otherXs[otherCount - 1],
                         - LARGE);
                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);
            }
        }
        else
        {
            // Otherwise the left branch is walked forward and the right one backward, so both form
            // one ring; a branch with at most one point fills nothing.
            clearPoints ();
            if (count > 1)
            {
                for (int k = 0; k < count; k++)
                {
                    addPoint (xs[k], ys[k]);
                }

                for (int k = otherCount - 1; k >= 0; k--)
                {
                    addPoint (otherXs[k],
                              otherYs[k]);
                }

                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);
            }


            // The alternate branches form a second, separate ring from the rows after the first
            // gap.
            clearPoints ();
            if (altCount > 1)
            {
                for (int k = 0; k < altCount; k++)
                {
                    addPoint (altXs[k],
                              altYs[k]);
                }

                for (int k = altOtherCount - 1; k >= 0; k--)
                {
                    addPoint (altOtherXs[k], altOtherYs[k]);
                }

                graphics.fillPolygon (polyXs, polyYs, pointCount - 1);
            }
        }
    }


    /**
     * Handles conics whose x² and y² coefficients both vanish by rotating the matrix 45 degrees,
     * which moves the xy term onto the diagonal, and then scanning along diagonal rows. It returns
     * false without changes when the xy term is also about zero. Example: re11 = re22 = 0 and re12
     * = 1 give re00 = -1 and re11 = 1 after rotation, a usable divisor.
     */
    private boolean buildConicPolygon ()
    {
        if (matrix.re12 * matrix.re12 + matrix.im12 * matrix.im12 < 1.e-5)
        {
            return false;
        }

        // rotate the conic by 45 degrees and scan it along the diagonal
        double sq = Math.sqrt (.5);
        double norm = 1 / sq;
        double re00 = (matrix.re11 + matrix.re22) / 2 - matrix.re12;
        double im00 = (matrix.im11 + matrix.im22) / 2 - matrix.im12;
        double re01 = (matrix.re11 - matrix.re22) / 2;
        double im01 = (matrix.im11 - matrix.im22) / 2;
        double re11 = (matrix.re11 + matrix.re22) / 2 + matrix.re12;
        double im11 = (matrix.im11 + matrix.im22) / 2 + matrix.im12;
        double re02 = (matrix.re13 - matrix.re23) * sq;
        double im02 = (matrix.im13 - matrix.im23) * sq;
        double re12 = (matrix.re13 + matrix.re23) * sq;
        double im12 = (matrix.im13 + matrix.im23) * sq;

        // The rotated entries overwrite matrix in place, with each symmetric pair set together.
        // conic and inverse were copied earlier, but isAtInfinity in fillSegments later reads the
        // rotated matrix.
        matrix.re11 = re00;
        matrix.im11 = im00;
        matrix.re12 = re01;
        matrix.im12 = im01;
        matrix.re21 = re01;
        matrix.im21 = im01;
        matrix.re22 = re11;
        matrix.im22 = im11;
        matrix.re13 = re02;
        matrix.im13 = im02;
        matrix.re31 = re02;
        matrix.im31 = im02;
        matrix.re23 = re12;
        matrix.im23 = im12;
        matrix.re32 = re12;
        matrix.im32 = im12;

        int sx = ((GridView)view.coordinates).origin.x;
        int sy = ((GridView)view.coordinates).origin.y;
        double sw = ((GridView)view.coordinates).scale;
        // Sample rows are spaced norm = √2 apart and displaced by shift, which comes from the
        // world position of screen pixel (0, 0), the grid scale and origin y.
        double offset = -sy * .5 + sx * .5;
        view.coordinates.toWorld (0.0, 0.0, tmpVec);
        double shift = - sq * (tmpVec.re1 + tmpVec.re2) * sw - sy;
        // The scan runs rows -5 to 2 * smax, which writes at most 2 * smax + 6 points per branch.
        int smax = Math.max (view.getSize ().width + 3,
                             view.getSize ().height + 3);


        // Three samples one row apart seed the differences; the third midpoint is not kept because
        // the midpoint needs only one step.
        computeCircleCenter (-5 * norm -
                             shift,
                             matrix);
        x0 = centerX;
        y0 = centerY;
        computeCircleCenter (-4 * norm -
                             shift,
                             matrix);
        x1 = centerX;
        y1 = centerY;
        computeCircleCenter (-3 * norm -
                             shift,
                             matrix);
        y2 = centerY;

        // cXs/cYs and dXs/dYs point at the branch arrays being filled, and are switched to the
        // alternate arrays at the first row without a real root.
        int[] cXs = leftXs, cYs = leftYs, dXs = rightXs, dYs = rightYs;
        int krep = 0, lrep = 0;

        boolean invert = false;
        // Example: discriminants 10, 7 and 6 give coefD = -3 and coefE = 2, so the loop continues
        // 10, 7, 6, 7, 10.
        coefA = x0;
        coefB = x1 - x0;
        coefC = y0;
        coefD = y1 - y0;
        coefE = y2 - y1 - (y1 - y0);


        for (int row = -5; row <= 2 * smax; row++)
        {
            // A positive discriminant means the row meets the conic in two points; zero or
            // negative yields no point for that row.
            if (coefC > 0)
            {
                root = Math.sqrt (coefC);
                // Both roots are clamped to ±10000 before the int cast. The stored point (row + c,
                // row - c) lies on the line x + y = 2·row, at an offset c across the diagonal.
                xUpper = sw * sq * (coefA + root) + offset;
                xLower = sw * sq * (coefA - root) + offset;
                int cX = 0, dX = 0;

                if (xUpper < -10000)
                {
                    cX = -10000;
                }
                else if (xUpper > 10000)
                {
                    cX = 10000;
                }
                else
                {
                    cX = (int)xUpper;
                }

                if (xLower < -10000)
                {
                    dX = -10000;
                }
                else if (xLower > 10000)
                {
                    dX = 10000;
                }
                else
                {
                    dX = (int)xLower;
                }

                cXs[krep] = (int)(row + cX);
                cYs[krep++] = (int)(row - cX);

                dXs[lrep] = (int)(row + dX);
                dYs[lrep++] = (int)(row - dX);
            }
            else
            {
                // Only the first gap switches arrays. Later rows without roots are skipped, and
                // every later root goes to the alternate arrays.
                if (invert == false)
                {
                    cXs = altLeftXs;
                    cYs = altLeftYs;
                    dXs = altRightXs;
                    dYs = altRightYs;

                    leftCount = krep;
                    rightCount = lrep;

                    // slot 0 of the alternate left branch is filled in afterwards
                    krep = 1;
                    lrep = 0;
                    invert = true;
                }
            }

            // Each row costs three additions instead of a new computeCircleCenter call.
            coefA += coefB;
            coefC += coefD;
            coefD += coefE;
        }

        // Slot 0 of the alternate left branch copies the first alternate right point, so both
        // alternate branches start at one shared point. One closing point is then appended: the
        // branch before the gap gets its partner's last point, or, if that branch is empty, the
        // alternate branches meet at their end.
        if (invert)
        {
            altLeftXs[0] = altRightXs[0];
            altLeftYs[0] = altRightYs[0];

            altLeftCount = krep;
            altRightCount = lrep;

            if (leftCount == 0)
            {
                altRightXs[altRightCount] = altLeftXs[altLeftCount - 1];
                altRightYs[altRightCount] = altLeftYs[altLeftCount - 1];
                altRightCount++;
            }
            else
            {
                rightXs[rightCount] = leftXs[leftCount - 1];
                rightYs[rightCount] = leftYs[leftCount - 1];
                rightCount++;
            }
        }
        else
        {
            // Without a gap, the counts come straight from the scan and the alternate branches are
            // emptied.
            leftCount = krep;
            rightCount = lrep;
            altLeftCount = 0;
            altRightCount = 0;
        }
        return true;
    }


    /**
     * Exchanges the roles of x and y by swapping entries 11/22, 13/23 and 31/32 in both real and
     * imaginary parts. Entries 12 and 21 stay put, which is the same as swapping them whenever
     * they are equal. It sets swapped so paint exchanges the arrays back.
     */
    private void swapCoordinates (BiQuaternion lconic)
    {
        double temp;

        temp = lconic.re11;
        lconic.re11 = lconic.re22;
        lconic.re22 = temp;

        temp = lconic.im11;
        lconic.im11 = lconic.im22;
        lconic.im22 = temp;

        temp = lconic.re13;
        lconic.re13 = lconic.re23;
        lconic.re23 = temp;

        temp = lconic.im13;
        lconic.im13 = lconic.im23;
        lconic.im23 = temp;

        temp = lconic.re31;
        lconic.re31 = lconic.re32;
        lconic.re32 = temp;

        temp = lconic.im31;
        lconic.im31 = lconic.im32;
        lconic.im32 = temp;

        swapped = true;
    }


    /**
     * Draws a degenerate conic as its two lines. Each real line is cut by a pair of view bounds,
     * A/B or C/D as chosen by isAlternate, and the two projected cut points become a two-point
     * branch. A line that is not real is placed at (-1000, -1000), off screen.
     */
    private void buildLinePolygon ()
    {
        EuclideanPort eport = (EuclideanPort)this.view;
        swapped = false;
        // The normalized copy in workMatrix leaves matrix itself unchanged by the extraction.
        workMatrix.assign (matrix).normalize ();
        workMatrix.extractVectors (firstLine, secondLine);
        firstLine.normalize ();
        secondLine.normalize ();


        if (firstLine.isRealOnly ())
        {
            // Visibility is reset to the element's own flag, without the movable or enabled
            // condition used in updateState.
            visible = ((PGElement)((DrawableElement)this).element).visible;

            if (firstLine.isAlternate ())
            {
                intersection.cross (eport.boundA,
                     firstLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                leftXs[0] = (int)tmpPoint.x;
                leftYs[0] = (int)tmpPoint.y;

                intersection.cross (eport.boundB,
                     firstLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                leftXs[1] = (int)tmpPoint.x;
                leftYs[1] = (int)tmpPoint.y;
            }
            else
            {
                intersection.cross (eport.boundC,
                     firstLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                leftXs[0] = (int)tmpPoint.x;
                leftYs[0] = (int)tmpPoint.y;

                intersection.cross (eport.boundD,
                     firstLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                leftXs[1] = (int)tmpPoint.x;
                leftYs[1] = (int)tmpPoint.y;
            }
        }
        else
        {
            leftXs[0] = -1000;
            leftYs[0] = -1000;
            leftXs[1] = -1000;
            leftYs[1] = -1000;
        }


        if (secondLine.isRealOnly ())
        {
            visible = ((PGElement)((DrawableElement)this).element).visible;

            if (secondLine.isAlternate ())
            {
                intersection.cross (eport.boundA,
                     secondLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                rightXs[0] = (int)tmpPoint.x;
                rightYs[0] = (int)tmpPoint.y;

                intersection.cross (eport.boundB,
                     secondLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                rightXs[1] = (int)tmpPoint.x;
                rightYs[1] = (int)tmpPoint.y;
            }
            else
            {
                intersection.cross (eport.boundC,
                     secondLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                rightXs[0] = (int)tmpPoint.x;
                rightYs[0] = (int)tmpPoint.y;

                intersection.cross (eport.boundD,
                     secondLine);
                eport.transform.project (intersection,
                                 tmpPoint);
                rightXs[1] = (int)tmpPoint.x;
                rightYs[1] = (int)tmpPoint.y;
            }
        }
        else
        {
            rightXs[0] = -1000;
            rightYs[0] = -1000;
            rightXs[1] = -1000;
            rightYs[1] = -1000;
        }


        // Both lines are two-point branches, and the alternate branches are emptied so paint and
        // fillSegments ignore them.
        leftCount = 2;
        rightCount = 2;
        altLeftCount = 0;
        altRightCount = 0;
    }


    /**
     * Recomputes everything paint uses from the element's matrix, so it must run after the element
     * or the view changes and before paint. The degenerate path and the rotated-diagonal path
     * return early, before onUpdate and the renderer release at the end.
     */
    public final void updateState ()
    {
		final double ERROR_TOLERANCE = .0001;
		final int MAX_RADIUS = 500;
		
        circleMode = false;
        // The conic is visible only when the element is visible and either movable or shown in an
        // enabled view.
        visible = (((PGElement)((DrawableElement)this).element).visible &&
                   (((PGElement)((DrawableElement)this).element).movable ||
                    ((ViewPort)view).enabled));

        // baseMatrix is refreshed from the element only while fresh is false. fresh then takes the
        // hover flag, so while hovered the next update keeps the previous baseMatrix.
        if (!fresh)
        {
            this.baseMatrix.assign (((CircleElement)((DrawableElement)this).element).center);
        }

        fresh = ((DrawableElement)this).hovered;

        // A polar port works on the inverted dual of baseMatrix; other ports work on a plain copy.
        if (((EuclideanPort)this.view).polar)
        {
            matrix.multiplyDual (this.baseMatrix).invert ();
        }
        else
        {
            matrix.assign (this.baseMatrix);
        }

        // conic and inverse are taken before any swap or rotation below changes matrix.
        conic.assign (matrix);
        inverse.multiplyDual (matrix);
        complexDegen.setFromOmDeterminant (matrix);

        isPointNear (0, 0);

        // A determinant near zero marks a line pair, and buildLinePolygon replaces the scan.
        if (complexDegen.isApproxZero ())
        {
            buildLinePolygon ();
            return;
        }

        if (((CircleElement)((DrawableElement)this).element).euclidean &&
            !((EuclideanPort)this.view).polar)
        {
            // Center
            double lsx = -(matrix.re31 / matrix.re11);
            double lsy = -(matrix.re32 / matrix.re22);

            double rsquare = matrix.re11 * (lsx * lsx + lsy * lsy) +
                2 * matrix.re31 * lsx +
                2 * matrix.re32 * lsy +
                matrix.re33;
            rsquare /= matrix.re11;

            // The sign is dropped so the square root always gets a non-negative value; a zero
            // result gives radius 0.
            if (rsquare <= 0)
            {
                rsquare = -rsquare;
            }

            radius = Math.sqrt (rsquare);
            radiusPoint.set (radius,
                     0.0);
            radius *= ((GridView)view.coordinates).scale;

            centerVec.setValues (lsx, lsy, 1.0);
            view.coordinates.project (centerVec, screenCenter);
            circleMode = true;
        }


        // Falls back to scanning when the preference asks for conics, the port is polar, the
        // circle is not Euclidean, or the pixel radius exceeds MAX_RADIUS or is NaN. Any case that
        // skips the circle branch already passes an earlier test, so radius is only compared after
        // it was scaled to pixels.
        if (Preferences.getBoolean ("cinderella.circles.asConics") ||
            ((EuclideanPort)this.view).polar ||
            !((CircleElement)((DrawableElement)this).element).euclidean ||
            radius > MAX_RADIUS ||
            (new Double (radius)).isNaN ())
        {
            /** Normal conic handling */
            swapped = false;
            circleMode = false;

            // Squared moduli of the x² and y² coefficients; computeCircleCenter divides by the x²
            // entry, so a near-zero value there has to be avoided.
            double degenerateDetA = matrix.re11 * matrix.re11 + matrix.im11 * matrix.im11;
            double degenerateDetB = matrix.re22 * matrix.re22 + matrix.im22 * matrix.im22;

            // buildConicPolygon is tried only when both are small; if it returns false, the swap
            // below still applies.
            if (degenerateDetA < ERROR_TOLERANCE &&
                degenerateDetB < ERROR_TOLERANCE &&
                buildConicPolygon ())
            {
                return;
            }


            // if x coefficient is too small, we construct it
            // in reverse orientation (otherwise we divide by zero)
            if (degenerateDetA < ERROR_TOLERANCE)
            {
                swapCoordinates (matrix);
            }

            // After a swap the scan's root axis is screen y, so the scale offset, row limit and
            // origin term follow the exchanged axes.
            double sw = ((GridView)view.coordinates).scale;
            double sd = ((swapped)
                         ? ((GridView)view.coordinates).origin.y
                         : ((GridView)view.coordinates).origin.x);
            int smax = (swapped)
                ? view.getSize ().width + 3
                : view.getSize ().height + 3;

            int offset = 0;
            if (swapped)
            {
                offset = ((GridView)view.coordinates).origin.x -
                    ((GridView)view.coordinates).origin.y;
            }

            // Sample rows are shifted by offset, which is 0 unless the matrix was swapped.
            computeCircleCenter (-5 - offset,
                                 matrix);
            x0 = centerX;
            y0 = centerY;
            computeCircleCenter (-4 - offset,
                                 matrix);
            x1 = centerX;
            y1 = centerY;
            computeCircleCenter (-3 - offset,
                                 matrix);
            y2 = centerY;

            int[] cXs = leftXs, cYs = leftYs, dXs = rightXs, dYs = rightYs;
            int krep = 0, lrep = 0;
            boolean invert = false;

            coefA = x0;
            coefB = x1 - x0;
            coefC = y0;
            coefD = y1 - y0;
            coefE = y2 - y1 - (y1 - y0);
            // Scaling the midpoint terms by sw once here lets the loop add in pixels; the root is
            // scaled on each row.
            coefA *= sw;
            coefB *= sw;


            // Rows run from -5 to smax, up to smax + 6 points per branch, which is the dimension +
            // 9 count fillSegments tests for when smax is the height + 3.
            for (int row = -5; row <= smax; row++)
            {
                if (coefC > 0)
                {
                    root = Math.sqrt (coefC) * sw;
                    xUpper = coefA + root + sd;
                    xLower = coefA - root + sd;

                    int cX = 0, dX = 0;

                    if (xUpper < -10000)
                    {
                        cX = -10000;
                    }
                    else if (xUpper > 10000)
                    {
                        cX = 10000;
                    }
                    else
                    {
                        cX = (int)xUpper;
                    }

                    if (xLower < -10000)
                    {
                        dX = -10000;
                    }
                    else if (xLower > 10000)
                    {
                        dX = 10000;
                    }
                    else
                    {
                        dX = (int)xLower;
                    }

                    // Each row stores the upper root in the current left array and the lower root
                    // in the current right array, both at y = row.
                    cXs[krep] = (int)cX;
                    cYs[krep++] = (int)row;

                    dXs[lrep] = (int)dX;
                    dYs[lrep++] = (int)row;
                }
                else
                {
                    if (invert == false)
                    {
                        cXs = altLeftXs;
                        cYs = altLeftYs;
                        dXs = altRightXs;
                        dYs = altRightYs;

                        leftCount = krep;
                        rightCount = lrep;

                        // slot 0 of the alternate left branch is filled in afterwards
                        krep = 1;
                        lrep = 0;
                        invert = true;
                    }
                }

                coefA += coefB;
                coefC += coefD;
                coefD += coefE;
            }

            // The branches are joined exactly as in buildConicPolygon: a shared first alternate
            // point, then one closing point.
            if (invert)
            {
                altLeftXs[0] = altRightXs[0];
                altLeftYs[0] = altRightYs[0];

                altLeftCount = krep;
                altRightCount = lrep;

                if (leftCount == 0)
                {
                    altRightXs[altRightCount] = altLeftXs[altLeftCount - 1];
                    altRightYs[altRightCount] = altLeftYs[altLeftCount - 1];
                    altRightCount++;
                }
                else
                {
                    rightXs[rightCount] = leftXs[leftCount - 1];
                    rightYs[rightCount] = leftYs[leftCount - 1];
                    rightCount++;
                }
            }
            else
            {
                leftCount = krep;
                rightCount = lrep;
                altLeftCount = 0;
                altRightCount = 0;
            }
        }


        // Runs only on the circle and full-scan paths; both early returns above skip it and the
        // renderer release.
        onUpdate ();
        if (renderer != null &&
            getStyle ().highlighted)
        {
            renderer.release ();
        }
    }


    /**
     * Maps a screen point to world coordinates, passes it through inverse.applyInverseTo with
     * auxVec as scratch, inverts the result and reports whether it is real-only. It overwrites
     * tmpVec, resultVec and auxVec.
     */
    private boolean isPointNear (int screenx, int screeny)
    {
        view.coordinates.toWorld ((double) screenx,
                                     (double) screeny,
                                     tmpVec);
        inverse.applyInverseTo (tmpVec, resultVec, auxVec);
        resultVec.invert ();
        return resultVec.isRealOnly ();
    }


    /**
     * Same test as isPointNear, but with the fixed vector (1, 1, 10000) and the current matrix,
     * which updateState may already have swapped or rotated.
     */
    private boolean isAtInfinity ()
    {
        tmpVec.setValues (1.0, 1.0, 10000.0);
        matrix.applyInverseTo (tmpVec, resultVec, auxVec);
        resultVec.invert ();
        return resultVec.isRealOnly ();
    }


    /**
     * Solves the conic along one sampled screen row. The row's world vector gives coordRatio, and
     * with entry00 as divisor, numerator and denominator are the linear and constant terms of x² +
     * numerator·x + denominator. centerX receives the root midpoint -Re(numerator)/2 and centerY
     * the discriminant Re(numerator²/4 - denominator), so the roots are centerX ± √centerY. The
     * parameter shadows the field, and both callers pass the field.
     */
    private final void computeCircleCenter (double y, BiQuaternion matrix)
    {
        view.coordinates.toWorld (0.0, y, tmpVec);
        firstCoord.setFromVecLow (tmpVec);
        secondCoord.setFromVecHigh (tmpVec);
        coordRatio.setQuotient (firstCoord, secondCoord);

        entry10.setFromOmD (matrix);
        entry01.setFromOmB (matrix);
        entry11.setFromOmE (matrix);
        entry21.setFromOmH (matrix);
        entry20.setFromOmG (matrix);
        entry02.setFromOmC (matrix);
        entry00.setFromOmA (matrix);
        entry12.setFromOmF (matrix);
        entry22.setFromOmI (matrix);

        numerator.setSum (entry10, entry01).multiply (coordRatio).add (entry20).add (entry02).divide (entry00);
        denominator.setProduct (entry11, coordRatio).add (entry21).add (entry12).multiply (coordRatio).add (entry22).divide (entry00);
        centerX = -numerator.re / 2.0;
        // numerator is squared in place here, so it no longer holds the linear term after the
        // call.
        centerY = numerator.multiply (numerator).scale (.25).subtract (denominator).re;
    }


    /**
     * A highlighted renderer decides hits; otherwise the superclass test applies.
     */
    public final boolean hitTest (int screenx, int screeny)
    {
        if (renderer != null &&
            getStyle ().highlighted)
        {
            return renderer.containsPoint (screenx,
                                             screeny);
        }
        else
        {
            return super.hitTest (screenx,
                                    screeny);
        }
    }
}
