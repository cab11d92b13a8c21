/*
 * Turns a point template into a screen polyline anchored to the host's first one or two points,
 * then draws and hit-tests it. release recomputes xs/ys, the integer xPoints/yPoints and their
 * bounding box for the current mode, so it must run before drawOverlay or containsPoint read them.
 * Modes 3 and 5 first build a sorted key array from the target's points with insertSorted and read
 * it back by interval, shaping the template around those keys. trackEndpoints keeps start and end
 * from trading places between releases.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class StrokePainter extends ViewTool {

    public Point4 start = new Point4();
    public Point4 end = new Point4();
    public Point4 prevStart = new Point4();
    public Point4 prevEnd = new Point4();
    /**
     * Previous release's endpoints for trackEndpoints; hasPrev is set on its first complete run.
     */
    public boolean hasPrev = false;

    public int pointCount = 0;
    public int tailCount;
    public int pointTotal;
    /**
     * Per point, baseT is the position along the axis (0 at end, 1 at start in modes 1 to 3, a
     * radius factor in mode 5) and offsets the amount across it (an angle in radians in mode 5);
     * in mode 4 both are pixel offsets. Only the first pointCount entries are used.
     */
    public double[] baseT;
    public double[] offsets;
    /**
     * xs/ys keep unrounded coordinates; xPoints/yPoints truncate them for drawing.
     */
    public double[] xs;
    public double[] ys;
    public int[] xPoints, yPoints;
    public int minX, minY, maxX, maxY;
    public double[] sortedKeys;

    public final void strokePolyline(Graphics g) {
	// With fewer than 3 points in mode 4 a 2-pixel circle at the first point stands in for the
	// polyline.
	if (pointCount < 3 && mode == 4) {
	    g.drawOval(xPoints[0] - 1, yPoints[0] - 1, 2, 2);
	} else {
	    g.drawPolyline(xPoints, yPoints, pointCount);
	};
    };

    public final void release(){
	EuclideanPort ep = (EuclideanPort) host.getContext();
	// save turns the view scale into a pixel unit for offsets: scale 50 gives 2.
	final double save = ep.transform.scale / 25.0;
	onPrepare();
	switch (mode) {
	// Mode 1: with start (100,0), end (0,0) and save 2, the scaled unit normal is (0,-2), so baseT
	// 0.5 and offset 3 give (50,-6); offsets ignore line length.
	case 1: {
	    start.set(host.getPoint(1));
	    end.set(host.getPoint(2));
	    double dX = start.x - end.x;
	    double dY = start.y - end.y;
	    double l = Math.sqrt(dX*dX+dY*dY);
	    double xl = dX/l*save;
	    double yl = dY/l*save;
	    double bNegX = -xl;
	    for (int v=0; v<pointCount; v++){
		xs[v] = (dX*baseT[v])+(yl*offsets[v])+end.x;
		ys[v] = (dY*baseT[v])+(bNegX*offsets[v])+end.y;
		xPoints[v] = (int)xs[v];
		yPoints[v] = (int)ys[v];
	    };
	    break;
	}
	// Mode 2 uses the unnormalized normal (dY,-dX), so offsets are fractions of the line's length:
	// with d = (100,0), offset 0.1 moves a point 10 pixels across.
	case 2: {
	    start.set(host.getPoint(1));
	    end.set(host.getPoint(2));
	    double dX = start.x - end.x;
	    double dY = start.y - end.y;
	    double bNegX = -dX;
	    for (int v=0; v<pointCount; v++){
		xs[v] = (dX*baseT[v])+(dY*offsets[v])+end.x;
		ys[v] = (dY*baseT[v])+(bNegX*offsets[v])+end.y;
		xPoints[v] = (int)xs[v];
		yPoints[v] = (int)ys[v];
	    };
	    break;
	}
	case 3: {
            sortedCount = 0;
	    start.set(host.getPoint(1));
	    end.set(host.getPoint(2));
            // Runs before any key is taken, so fractions are measured from the possibly swapped
            // start.
            trackEndpoints();
            if (((DrawableElement)host).target
                instanceof SegmentElement) {
                ensureCapacity(3);
                // A segment target gets keys 0, its arrow fraction and 1, so the shape meets the
                // line at both ends and at that fraction.
                insertSorted(0.0);
                insertSorted(((DrawableElement)host).target.arrowType.fraction/100.0);
                insertSorted(1.0);
            } else {
                Vector v = ((DrawableElement)host).target.coords;
                ensureCapacity(v.size());
                Point2 q;
                // project the drawable points onto the dominant axis of the segment
                if (Math.abs(start.x - end.x) > Math.abs(start.y - end.y))  {
                    for (int i = 0; i < v.size(); i++) {
                        q = (Point2)v.elementAt(i);
                        if (q instanceof Point2) {
                            if (!q.isDrawable()) {continue;};
                            ep.transform.toScreen(q.coords2,tmpPoint);
                            // The larger of the two spans is the divisor.
                            insertSorted((tmpPoint.x-start.x)/(end.x-start.x));
                        }
                    };
                } else {
                    for (int i = 0; i < v.size(); i++) {
                        q = (Point2)v.elementAt(i);
                        if (q instanceof Point2) {
                            if (!q.isDrawable()) {continue;};
                            ep.transform.toScreen(q.coords2,tmpPoint);
                            insertSorted((tmpPoint.y-start.y)/(end.y-start.y));
                        }
                    };
                };
            };
            // A line none of whose points is drawn bends between its two ends.
            if (sortedCount == 0) {
                ensureCapacity(2);
                insertSorted(0.0);
                insertSorted(1.0);
            }

            double dX = start.x - end.x;
            double dY = start.y - end.y;
            double bNegX = -dX;
            int lpos=0;
            for (int v=0; v<pointCount; v++){
                // bc flips baseT, which is 0 at end, into the key frame measured from start. lpos
                // only moves forward, so the scan relies on bc rising with v.
                double bc = 1.0-baseT[v];
                while (lpos<sortedCount&&bc>sortedKeys[lpos])lpos++;
                // MS is the first key not below bc and MS2 the key before it; before the first key
                // or past the last both are the same key, lp2 is 0 and no offset is applied.
                double MS = lpos<sortedCount-1?sortedKeys[lpos]:sortedKeys[sortedCount-1];
                double MS2 = lpos>0?sortedKeys[lpos-1]:sortedKeys[0];
                double lp2 = MS2 - MS;
                // The product is 0 at both keys and -1/4 midway, so squared and times 16 it peaks
                // at 1. Example: keys 0 and 1 with bc 0.5 give lp2 -1, lpost -0.25 and bcost =
                // offset; the bump fades to 0 at each key and scales with the interval width.
                double lpost = (bc-MS)*(bc-MS2);
                lpost/=(lp2*lp2);
                double bcost = 0;
                if (lp2!=0) {
                    bcost = (-lpost*lpost*lp2*16.0*offsets[v]);
                };

                xs[v] = (dX*baseT[v])+(dY*bcost)+end.x;
                ys[v] = (dY*baseT[v])+(bNegX*bcost)+end.y;
                // While the host is showing, the bump is replaced by the mode-1 straight offset
                // scaled by save.
                if (host.isShowing()) {
                    double l = Math.sqrt(dX*dX+dY*dY);
                    double xl = dX/l*save;
                    double yl = dY/l*save;
                    double bNegXl = -xl;

                    xs[v] = (dX*baseT[v])+(yl*offsets[v])+end.x;
                    ys[v] = (dY*baseT[v])+(bNegXl*offsets[v])+end.y;
                };
                xPoints[v] = (int)xs[v];
                yPoints[v] = (int)ys[v];
            };
            break;
	}
        case 4: {
            // Mode 4 ignores end and rotation: baseT and offsets are pixel offsets from start.
            start.set(host.getPoint(1));
            double rotation = 0;
            for (int lr=0; lr<pointCount; lr++) {
                xs[lr] = 1.0*baseT[lr]+start.x;
                ys[lr] = 1.0*offsets[lr]+start.y;
                xPoints[lr] = (int)xs[lr];
                yPoints[lr] = (int)ys[lr];
            };
            break;
        }
        case 5: {
            // Mode 5 is polar around start, with keys at the angles of target points that have an
            // appearance. atan2 takes x first so the angle matches the sin for x and cos for y
            // used below.
            start.set(host.getPoint(1));
            end.set(host.getPoint(2));
            sortedCount = 0;
            Vector v = ((DrawableElement)host).target.coords;
            // Two extra slots hold the sentinels.
            ensureCapacity(v.size()+2);
            for (int i = 0; i < v.size(); i++) {
                Point2 q = (Point2)v.elementAt(i);
                if (q instanceof Point2) {
                    if (q.appearance == null) {continue;};
                    ep.transform.toScreen(q.coords2,tmpPoint);
                    insertSorted(Math.atan2(tmpPoint.x-start.x,tmpPoint.y-start.y));
                };
            };

            // wrap-around sentinels so every angle lies between two keys
            if (sortedCount>0) {
                // After the first sentinel becomes the largest key, sortedCount-2 indexes the
                // original largest key. Example: keys 0.5 and 2.0 become about -4.28, 0.5, 2.0 and
                // 6.78.
                insertSorted(sortedKeys[0] + (2*Math.PI));
                insertSorted(sortedKeys[sortedCount-2] - (2*Math.PI));
            };
            double globalScale = ((EuclideanPort)host.getContext()).transform.scale;

            for (int lr=0; lr<pointCount; lr++) {
                double bc = baseT[lr];
                double bd = offsets[lr];
                if (sortedCount != 0) {
                    // Leaves sortedKeys[searchIndex] <= bd <= sortedKeys[searchIndex+1].
                    searchSorted(bd);
                    double S1 = sortedKeys[searchIndex];
                    double S2 = sortedKeys[searchIndex+1];
                    double lp2 =  S2-S1;
                    double lpost = (bd-S1)*(bd-S2);
                    lpost/=(lp2*lp2);
                    double bcost = 0;
                    if (lp2!=0) {
                        // The same bump as mode 3, scaled by 8/π: midway between keys it equals
                        // lp2/(2π), so neighbours a quarter turn apart give 0.25.
                        bcost = (-lpost*lpost*lp2*8.0)/Math.PI;
                    };
                    bcost = Math.abs(bcost);
                    // Blends the radius factor toward 1: at a key it is 1, and midway in the
                    // quarter-turn example it is 0.75 + 0.25 × baseT.
                    bc = (1.0-bcost)+bcost*bc;
                };
                // end.x times the view scale is the radius unit; with no keys bc stays baseT.
                xs[lr] = end.x*globalScale*bc*Math.sin(bd)+start.x;
                ys[lr] = end.x*globalScale*bc*Math.cos(bd)+start.y;
                xPoints[lr] = (int)xs[lr];
                yPoints[lr] = (int)ys[lr];
            };
            break;
        }
        default:
            break;
        };

	// The box over the rounded points lets containsPoint reject distant clicks before the
	// per-segment test.
	minX = xPoints[0];minY=yPoints[0];
	maxX=xPoints[0]; maxY=yPoints[0];
	for (int lt=0; lt<pointCount; lt++){
	    if (minX>xPoints[lt]) minX = xPoints[lt];
	    if (minY>yPoints[lt]) minY = yPoints[lt];
	    if (maxX<xPoints[lt]) maxX = xPoints[lt];
	    if (maxY<yPoints[lt]) maxY = yPoints[lt];
	};
	return;
    };

    public int sortedCount = 0;
    public int sortedCapacity = 0;
    public Point tmpPoint = new Point();

    /**
     * Allocates a fresh array, dropping stored keys; each call here happens while sortedCount is
     * 0.
     */
    private void ensureCapacity(int n) {
        if (n > sortedCapacity) {
            sortedKeys = new double[n];
        }
    };
    public int searchIndex=0;
    /**
     * searchIndex persists between calls, so lookups start from the last interval; the clamp keeps
     * searchIndex+1 inside the stored keys. The walks assume the key lies between the first and
     * last stored keys.
     */
    private void searchSorted(double key) {
        if (searchIndex > sortedCount-2) {
            searchIndex = sortedCount-2;
        };
        while (sortedKeys[searchIndex]>key) {
            searchIndex--;
        };
        while (sortedKeys[searchIndex+1]<key) {
            searchIndex++;
        };
    };

    /**
     * One insertion-sort step: larger keys shift right, equal keys stay ahead of the new one. The
     * array needs room for sortedCount+1 entries.
     */
    private void insertSorted(double key) {
        int i = sortedCount;
        while (i>0&&sortedKeys[i-1]>key) {
            sortedKeys[i] = sortedKeys[i-1];
            i--;
        };
        sortedKeys[i] = key;
        sortedCount++;
    };
    // Swaps start and end.
    private void saveEndpoints(){
        double tsx = end.x;
        double tsy = end.y;
        end.set(start);
        start.set(tsx,tsy);
    };
    /**
     * Keeps start and end at the same ends of the line between releases; with no primary or
     * secondary point nothing changes.
     */
    private void trackEndpoints(){
        EuclideanPort ep = (EuclideanPort) host.getContext();
        Point2 startElt = ((DrawableElement)host).target.scribble.primary;
        Point2 endElt = ((DrawableElement)host).target.scribble.secondary;
        if (startElt == null || endElt == null) {
            return;
        };
        if (!hasPrev) {
            ep.transform.toScreen(startElt.coords2, tmpPoint);
            double mx = tmpPoint.x - start.x;
            double my = tmpPoint.y - start.y;
            // First run: if start lies more than about 0.32 pixels (squared 0.1) from the primary
            // point on screen, the ends are swapped so start sits at the primary.
            if (mx * mx + my * my > 0.1) {
                saveEndpoints();
            };
            prevStart.set(start);
            prevEnd.set(end);
            hasPrev = true;
            return;
        };
        double ds,de,ds2,de2;
        ds = prevStart.distanceSquared(start);
        de = prevEnd.distanceSquared(end);
        ds2 = prevStart.distanceSquared(end);
        de2 = prevEnd.distanceSquared(start);
        // Later runs swap when pairing each endpoint with the other previous one gives a closer
        // match, so each end stays with the one it was nearest.
        if (Math.min(ds,de)>Math.min(ds2,de2)) {
            saveEndpoints();
        };
        prevStart.set(start);
        prevEnd.set(end);
    };

    public void onPrepare(){};

    public final boolean containsPoint(int x, int y){
        // For a SwitchableView with a geometric scribble the host's hitTest decides; its handler
        // is null during that call and set to this tool afterwards.
        if(host instanceof SwitchableView&&((DrawableElement)host).target.scribble.geometric) {
            ((SwitchableView)host).handler = null;
            boolean hit = ((SwitchableView)host).hitTest(x,y);
            ((SwitchableView)host).handler = this;
            return hit;
        };
        // The outer box has no margin, so only clicks inside the drawn extent reach the
        // per-segment test.
        if(x < minX || x > maxX)return false;
        if(y < minY || y > maxY)return false;
        for (int u=0; u<pointCount-1; u++){
            int x1 = (int)xs[u];
            int y1 = (int)ys[u];
            int x2 = (int)xs[u+1];
            int y2 = (int)ys[u+1];
            if(x <= (x1<x2?x1:x2)-6 || x >= (x1<x2?x2:x1)+6)continue;
            if(y <= (y1<y2?y1:y2)-6 || y >= (y1<y2?y2:y1)+6)continue;
            // The normal (bX,bY) has length mag, so |dist| is the perpendicular distance times
            // mag, and comparing with 6 × mag tests a distance under 6 without dividing. Example:
            // segment (0,0)-(10,0) and click (5,4) give mag 10 and |dist| 40 < 60, a hit. A
            // zero-length segment never hits.
            double bX = (y2-y1);
            double bY = (-(x2-x1));
            double mag = Math.sqrt(bX*bX+bY*bY);
            double dist = bX*(x-x1)+bY*(y-y1);
            dist = (dist > 0.0?dist:-dist);
            if (dist < 6*mag) {return true;};
        }
        return false;
    };

    public final boolean handlePress(int x, int y){
	return containsPoint(x,y);
    };

    /**
     * Strokes are shifted copies of one polyline; each chain of translate calls sums to zero, so
     * the Graphics origin ends where it began.
     */
    public final void drawOverlay(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        DrawableElement elt = (DrawableElement)host;
        StyleAttributes sa = host.getStyle();
        Color c = elt.resolveColor();
        Color c2 = elt.getHighlightColor();
        int strokeW = sa.height;
	if (pointCount==0) return;
        // Changed and not hovered: a halo in the highlight color, drawn with the existing stroke
        // since setStroke comes later. Width 1 puts copies at the four neighbours, width 2 at
        // eight offsets on a diamond of radius 2, wider widths at twelve offsets about 3 pixels
        // out.
        if(((PGElement)host.getPgElement()).changed && !((DrawableElement)host).hovered){
            g.setColor(c2);
            if (strokeW == 1){
                g.translate(-1, 0); strokePolyline(g);
                g.translate(1, -1); strokePolyline(g);
                g.translate(1, 1); strokePolyline(g);
                g.translate(-1, 1); strokePolyline(g);
                g.translate(0, -1);
            } else if (strokeW == 2) {
                g.translate(-2, 0); strokePolyline(g);
                g.translate( 1,-1); strokePolyline(g);
                g.translate(1,  -1);  strokePolyline(g);
                g.translate(1,   1);  strokePolyline(g);
                g.translate( 1,  1); strokePolyline(g);
                g.translate(-1, 1);   strokePolyline(g);
                g.translate(-1, 1);   strokePolyline(g);
                g.translate(-1,-1);   strokePolyline(g);
                g.translate( 1,-1);
            } else {
                g.translate(-3,-1); strokePolyline(g);
                g.translate( 1,-1); strokePolyline(g);
                g.translate(1,  -1);  strokePolyline(g);
                g.translate(2,   0);  strokePolyline(g);
                g.translate( 1,  1); strokePolyline(g);
                g.translate(1,  1);   strokePolyline(g);
                g.translate(0, 2);   strokePolyline(g);
                g.translate(-1,1);   strokePolyline(g);
                g.translate(-1,1);   strokePolyline(g);
                g.translate(-2, 0);   strokePolyline(g);
                g.translate(-1,-1);   strokePolyline(g);
                g.translate(-1,-1);   strokePolyline(g);
                g.translate(3, -1);
            };
        } ;
        g.setColor(c);
        g2.setStroke(new BasicStroke((float)strokeW));
        strokePolyline(g);

        // Extra copies thicken the main line: widths above 2 add a ring of 16 offsets about 2
        // pixels out, width 2 the four neighbours plus the centre again, width 1 a second pass at
        // the centre.
        if (strokeW>2) {
            g.translate(-2, 0); strokePolyline(g);
            g.translate(0,  -1);  strokePolyline(g);
            g.translate(1, 0);   strokePolyline(g);
            g.translate(0,  -1);  strokePolyline(g);
            g.translate(1, 0);   strokePolyline(g);
            g.translate(1,  0); strokePolyline(g);
            g.translate(0,   1);  strokePolyline(g);
            g.translate(1,  0); strokePolyline(g);
            g.translate(0,  1); strokePolyline(g);
            g.translate(0,  1);   strokePolyline(g);
            g.translate(-1, 0);   strokePolyline(g);
            g.translate(0,   1);  strokePolyline(g);
            g.translate(-1,  0); strokePolyline(g);
            g.translate(-1,  0); strokePolyline(g);
            g.translate(0, -1);   strokePolyline(g);
            g.translate(-1, 0);   strokePolyline(g);
            g.translate(2, -1);
        }else if(strokeW == 2){
            g.translate(-1, 0); strokePolyline(g);
            g.translate( 1,-1); strokePolyline(g);
            g.translate(1,    1);  strokePolyline(g);
            g.translate(-1,   1);  strokePolyline(g);
            g.translate(0,   -1); strokePolyline(g);
        } else if (strokeW == 1) {
            strokePolyline(g);
        };
	return;
    };
};
