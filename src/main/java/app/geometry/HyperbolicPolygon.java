package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * A polygon drawn in a hyperbolic model.
 */

public final class HyperbolicPolygon extends DrawableElement {

    public Point tmpp = new Point();
    public int[] xPoints,yPoints;
    public int numpoints;

    /** area used by hitTest */
    public Polygon hittest = new Polygon();

    public Vec tmpend = new Vec();
    public Vec start = new Vec();


    /** Sampling factor used to size the point arrays. */
    public double factor = 50;

    public int numCurves;

    /** the hyperbolic port this polygon is drawn into */
    public HyperbolicPort port;

    /** Creates the polygon for the given element and view port. */
    public HyperbolicPolygon(PGElement as, ViewPort vp) {
        super(as, vp);

        port = (HyperbolicPort)vp;
        numCurves = ((PolyElement)this.element).elements.size();


        // Each edge adds at most two sampled runs of about 50 points. For example, 4 vertices give
        // (int)(4*50)*2 = 400 slots.
        int maxPoints = (int) (numCurves * factor) * 2;
        this.xPoints = new int[maxPoints];
        this.yPoints = new int[maxPoints];
    }

    /** Recomputes visibility and the clipped screen outline. */
    public final void updateState() {
        PolyElement as = (PolyElement)this.element;

        // Drawn only when filled, and either closed or the port is enabled.
        visible = as.filled && (as.closed ||((ViewPort)port).enabled);
        this.numpoints = 0;

        // start at the first vertex with z > 0 and go once around from there
        int vrtx = -1;
        // Vertices are skipped until one has z > 0; found at i=k, the bound becomes numCurves+k+1,
        // so every edge is walked once, ending back at k. Starting in front means an exit point is
        // stored before any re-entry needs it. With no such vertex, numpoints stays 0.
        for (int i = 0; i < numCurves+vrtx+1; i++) {
            tmpend.set(((FreePointElement)as.elements.elementAt(i%numCurves)).coords2);
            if (vrtx != -1)
               this.numpoints = clipSegment(
            		   start.re1, start.re2, start.re3,
            		   tmpend.re1, tmpend.re2, tmpend.re3,
            		   xPoints, yPoints, numpoints, 1);
            else if (tmpend.re3 > 0)
                vrtx = i;
            // start must hold the previous vertex when the next edge is clipped.
            start.set(tmpend);
        }
        hittest = new Polygon(xPoints, yPoints, this.numpoints);
    }


    /** Paint polygon at current translation offset with current color. */
    public final void paint(Graphics graphics) {
        Color fill = fillColor();
        Color highlightColor = currentColor();
        Color color = resolveColor();
        if (!visible) return;

        // Unchanged elements are drawn only when exportable.
        if (!((PGElement)this.element).changed && !isShowing()) return;
        graphics.setColor(fill);
        graphics.fillPolygon(xPoints, yPoints, this.numpoints);

        if (((PGElement)this.element).changed) {
            graphics.setColor(highlightColor);
            // The outline is drawn four times, shifted one pixel right, down, left and up. The
            // translations sum to zero, so the origin is restored.
            graphics.translate(1, 0);
            graphics.drawPolygon(xPoints, yPoints, this.numpoints);
            graphics.translate(-1, 1);
            graphics.drawPolygon(xPoints, yPoints, this.numpoints);
            graphics.translate(-1, -1);
            graphics.drawPolygon(xPoints, yPoints, this.numpoints);
            graphics.translate(1, -1);
            graphics.drawPolygon(xPoints, yPoints, this.numpoints);
            graphics.translate(0, 1);

            // The plain outline goes on top of the highlight.
            graphics.setColor(color);
            graphics.drawPolygon(xPoints, yPoints, this.numpoints);
            return;
        }
        graphics.setColor(color);
        graphics.drawPolygon(xPoints, yPoints, this.numpoints);

    }

    public final Renderer getRenderContext() { return view.tertiaryAxis; }

	public final boolean hitTest(int xCoord, int yCoord) {
		if (!(hittest.contains(xCoord,yCoord))) return false;
        // A hit also needs the style's drawLayer above the port's revision.
        return getStyle().level>((ViewPort)this.view).revision;
    }




    /* Clips the segment to the half space sign*z >= 0, appends its sampled
       screen points at pptr and returns the new point count. The last clip
       point is kept in clipx/clipy/clipz.**/

    public double clipx,clipy,clipz;
    public double clipx2,clipy2,clipz2;

     private int clipSegment(
        double x1, double y1, double z1,
        double x2, double y2, double z2,
        int[] point_x, int[] point_y,
        int pptr, int sign) {
        // Both ends are behind, so the edge adds nothing.
        if (z1*sign < 0 && z2*sign < 0) return pptr;
        if (z1*sign >= 0 && z2*sign >= 0) return interpolateSegment(x1,y1,z1,x2,y2,z2,point_x,point_y,pptr,0);
        if (z1*sign >= 0 && z2*sign < 0) {
            // clip a x b
            clipx = sign*(-z2*x1+z1*x2);
            clipy = sign*(-z2*y1+z1*y2);
            clipz = 0;
            double dist = Math.sqrt(clipx*clipx+clipy*clipy);
            clipx /= dist;
            clipy /= dist;
            return interpolateSegment(x1,y1,z1,clipx,clipy,clipz,point_x,point_y,pptr,0);
        }
        if (z1*sign < 0 && z2*sign>= 0) {
            // clip b x a
            clipx2 = sign*(z2*x1-z1*x2);
            clipy2 = sign*(z2*y1-z1*y2);
            clipz2 = 0;
            double dist = Math.sqrt(clipx2*clipx2+clipy2*clipy2);
            clipx2 /= dist;
            clipy2 /= dist;
            int p = interpolateSegment(clipx,clipy,clipz,clipx2,clipy2,clipz2,point_x,point_y,pptr,0);
            return interpolateSegment(clipx2,clipy2,clipz2,x2,y2,z2,point_x,point_y,p,0);
        }
        return 0;
    }
    private int interpolateSegment(
        double x1, double y1, double z1,
        double x2, double y2, double z2,
        int[] point_x, int[] point_y,
        int pptr, int sign) {
        double fraction = 0D;
        // Samples from 0 upward in 0.02 steps, about 50 points. The end point is left for the next
        // edge, which adds it as its start.
        while (fraction<1.0) {
            port.hyperModel.toScreenCoords((1-fraction)*x1+fraction*x2,(1-fraction)*y1+fraction*y2,(1-fraction)*z1+fraction*z2,tmpp);
            point_x[pptr] = tmpp.x;
            point_y[pptr] = tmpp.y;
            pptr++;
            fraction+=0.02;
        }
        return pptr;
    }

}
