/*
 * Positions a line element between the outermost of its drawable incident points, and draws
 * optional arrowheads and a label for it. computeEndpoints scans the element's Point2 coordinates
 * and ranks them with projectPoint. It hands the two extremes to setEndpoints, which projects them
 * into startPoint and endPoint and passes the vectors to storeEndpoints. drawArrows and
 * computeArrowPoint write into the shared arrowPoint, arrowStart and arrowEnd fields, so each call
 * overwrites the previous results. drawLabel needs labelPoint and textPoint to be assigned first,
 * because the constructor leaves them null.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public abstract class ArrowLine extends DrawableElement
{
    /**
     * Screen position of the first extreme; during computeEndpoints it also holds the seed point
     * whose projection starts the min/max search.
     */
    public Point4 startPoint;
    public Point4 endPoint;
    /**
     * Reused holder for each candidate point in the second scan, so no object is allocated per
     * point.
     */
    public Point4 scratchPoint;
    public int index;
    /**
     * True only after setEndpoints received two non-zero vectors; false until then.
     */
    public boolean valid = false;
    public Point4 textPoint;
    public Point4 labelPoint;
    public int layer;
    public Plane decoration;
    
    public ArrowLine(PGElement e, ViewPort viewPort)
    {
        super(e, viewPort);
        
        startPoint = new Point4();
        endPoint = new Point4();
        scratchPoint = new Point4();
    }

    public final void computeEndpoints()
    {
        Vector tList;
        Object in;
        Point2 j;
        Vec v, hvStart, hvEnd;
        double dValue, dStart, dEnd;

        dStart = dEnd = 0.0;
        v = hvStart = hvEnd = null;
        tList = element.coords;

        // Seed both extremes with the last drawable incident point
        for (int i = 0; i < tList.size(); i ++)
        {
            in = tList.elementAt(i);

            // Only Point2 entries that report drawable take part; other entries in coords are
            // ignored.
            if (in instanceof Point2 &&
                ((Point2)in).isDrawable())
            {
                j = (Point2)in;

                v = j.coords2;

                // Divides by re3 to get plane coordinates; after this loop startPoint and both hv
                // fields hold the last drawable point, or the hv fields stay null if there is
                // none.
                startPoint.set(
                    v.re1 / v.re3,
                    v.re2 / v.re3);

                hvStart = v;
                hvEnd = v;
            }
        }

        // Both bounds start at the seed's projection, so a single drawable point, or points that
        // all project equally, leave hvStart equal to hvEnd.
        dStart = projectPoint(startPoint);
        dEnd = dStart;

        for (int i = 0; i < tList.size(); i ++)
        {
            in = tList.elementAt(i);

            if (in instanceof Point2 &&
                ((Point2)in).isDrawable())
            {
                j = (Point2)in;
                v = j.coords2;

                scratchPoint.set(
                    v.re1 / v.re3,
                    v.re2 / v.re3);

                // With the element's re1 = 1 and re2 = 0 the projection is -y: a point at y = 3
                // gives -3 and becomes the start, one at y = -2 gives 2 and becomes the end.
                dValue = projectPoint(scratchPoint);

                // else-if is enough because dStart never exceeds dEnd, so a value below dStart
                // cannot also lie above dEnd.
                if (dValue < dStart)
                {
                    hvStart = v;
                    dStart = dValue;
                }
                else if (dValue > dEnd)
                {
                    hvEnd = v;
                    dEnd = dValue;
                }
            }
        }                

        // Endpoints change only when two distinct extremes were found; otherwise endPoint and the
        // stored vectors keep their earlier values, while startPoint keeps the seed written above.
        if (hvStart != hvEnd)
        {
            setEndpoints(hvStart, hvEnd);
        }
    }
    
    public Vec endVec = new Vec();
    public Vec startVec = new Vec();
    
    public final void storeEndpoints(Vec hv, Vec hv2)
    {
        startVec.assign(hv);
        endVec.assign(hv2);
    }

    /**
     * Projects both vectors to screen coordinates, then records them and sets valid; a zero vector
     * on either side marks the line invalid but still updates the points.
     */
    public void setEndpoints(Vec hv, Vec hv2)
    {
        view.coordinates.project(hv, startPoint);
        view.coordinates.project(hv2, endPoint);

        storeEndpoints(hv, hv2);

        valid =
            !hv.isZero() &&
            !hv2.isZero();
    }
    
    /**
     * Returns 1 regardless of the layer field.
     */
    public final int getLayer()
    {
        return 1;
    }
    
    /**
     * Cross product of the point's (x, y) with the element's (re1, re2), x*re2 - y*re1; element
     * must be a Point2 or the cast throws.
     */
    public final double projectPoint(Point4 point)
    {
        return point.x * ((Point2)element).coords2.re2 -
            point.y * ((Point2)element).coords2.re1;        
    }
    
    /**
     * Same formula as projectPoint on raw numbers: d = 2, d2 = 1 with re1 = 3, re2 = 4 gives 2*4 -
     * 1*3 = 5.
     */
    public final double crossProduct(double d, double d2)
    {
        return d * ((Point2)element).coords2.re2 -
            d2 * ((Point2)element).coords2.re1;        
    }

    public void drawLabel(Graphics dc)
    {
        // While dragged, a 30% alpha line joins the point (-2, -2) off labelPoint to the text, and
        // a 4-pixel circle centred on labelPoint marks the anchor.
        if (dragged)
        {
            dc.setColor(view.style.withAlpha(0.3));
            
            dc.drawLine((int)labelPoint.x - 2, (int)labelPoint.y - 2,
                        (int)textPoint.x, (int)textPoint.y);
                        
            dc.drawOval((int)labelPoint.x - 2, (int)labelPoint.y - 2, 4, 4);
        }

        // The name is drawn last in the current colour, so it sits on top of the drag hint.
        dc.setColor(currentColor());
        dc.drawString(element.name, (int)textPoint.x, (int)textPoint.y);
    }

    public final Renderer getRenderContext()
    {
        return view.secondaryAxis;
    }

    public final Color defaultColor()
    {
        StyleAttributes hz;

        hz = getStyle();

        return element.computeColor(
            view.primaryAxis, hz);
    }
    
    public final void drawArrows(Graphics dc, Color baseColor)
    {
        ArrowStyle style;

        style = element.getArrowType();

        // A null style or mode 0 draws nothing; mode 1 draws the forward arrow, 2 the backward
        // one, and 3 both.
        if (style != null &&
            style.mode != 0)
        {
            // Maps the percentage onto the segment, stretched about the midpoint by thickness:
            // fraction 50 always gives 0.5, while fraction 100 with thickness 10 gives 0.5 * 1.1 +
            // 0.5 = 1.05.
            double position = (style.fraction / 100.0 - 0.5) *
                (1.0 + 2.0 * (getStyle().thickness / 200.0)) +
                0.5;

            if (style.mode == 1 ||
                style.mode == 3)
            {
                computeArrowPoint(position, arrowStart);
                // A second point 0.001 behind the tip gives the arrowhead its direction.
                computeArrowPoint(position - 1.0e-3, arrowEnd);
                ArrowRenderer.drawWithArrows(dc, arrowStart, arrowEnd, 1, baseColor, this);
            }

            if (style.mode == 2 ||
                style.mode == 3)
            {
                // The backward arrow mirrors the position around 0.5 and takes its helper point
                // 0.001 ahead, so it points the other way.
                computeArrowPoint(1.0 - position, arrowStart);
                computeArrowPoint(1.0 - position + 1.0e-3, arrowEnd);
                ArrowRenderer.drawWithArrows(dc, arrowStart, arrowEnd, 1, baseColor, this);
            }
        }
    }
    
    public Vec arrowPoint = new Vec();
    public Point4 arrowStart = new Point4();
    public Point4 arrowEnd = new Point4();
    
    /**
     * Requires element to be a SegmentElement. Blends its startVec, endVec and midpoint with
     * weights 1 - position and position through interpolateCubic against Vec.REFERENCE, normalises
     * the result in arrowPoint and projects it into dst.
     */
    public final void computeArrowPoint(double position, Point4 dst)
    {
        double kMinus = 1.0 - position;
        double kPlus = position;
        Vec originVec = ((SegmentElement)element).startVec;
        Vec baseVec = ((SegmentElement)element).endVec;
        Vec directionVec = ((SegmentElement)element).midpoint;
        
        arrowPoint.interpolateCubic(Vec.REFERENCE,
               originVec, baseVec, directionVec,
               kMinus, kPlus).normalize();
        
        view.coordinates.project(arrowPoint, dst);
    }
}
