/*
 * Splits a stroke into bounding-box records for nearby points and records for straight runs,
 * storing them in a SegmentList attached to the host under "Segments", where segmentsOf reads them
 * back. visitValue resets everything, then visitGroup is called once per point. While no line is
 * open, startSegment grows a box until a point lies at least 25 units from segStart, then advances
 * segStart to where the points fit a line and opens it. extendSegment then records the line for
 * each new point until fitsLine fails, which restarts from the previous point.
 */
package app.geometry;

public final class SegmentDistiller extends AnalysisResult
{
    private static final ClassHandle log;
    private ObjectList host;
    private SegmentList segments;
    private boolean segmentOpen;
    private int segStart;
    private int index;
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private double maxDistSq;
    private int turnCount;
    
    public final String getKey() {
        return "Segments";
    }
    
    /**
     * Must run before any visitGroup: index starts at -1 so the first point gets index 0, and a
     * fresh list replaces any earlier result on the host.
     */
    public final void visitValue(final ObjectList host) {
        this.host = host;
        this.segments = new SegmentList();
        this.host.setProperty("Segments", this.segments);
        this.index = -1;
        this.segStart = 0;
        this.segmentOpen = false;
        this.resetBounds();
        this.resetDistance();
    }
    
    /**
     * The deviation and turn totals grow over every fitsLine call since the last reset, so they
     * cover the whole open run, not only the latest check.
     */
    private void resetDistance() {
        this.maxDistSq = Double.MIN_VALUE;
        this.turnCount = 0;
    }
    
    private void resetBounds() {
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
    }
    
    /**
     * index counts calls, and fitsLine reads host entries segStart+1..index, so each call is
     * matched with the host's point at that position.
     */
    public final void visitGroup(final StrokePoint strokePoint) {
        ++this.index;
        if (this.segmentOpen) {
            this.extendSegment(strokePoint);
            return;
        }
        this.startSegment(strokePoint);
    }
    
    /**
     * Runs only while a line is open. On a fit it records segStart..index with its normalized
     * deviation, direction and turn count. On a miss it drops the line, makes the previous point
     * the new start and hands the current point to startSegment.
     */
    private void extendSegment(final StrokePoint strokePoint4Line) {
        final StrokePoint strokePoint = this.host.get(this.segStart);
        if (this.fitsLine(strokePoint, strokePoint4Line)) {
            // The deviation is normalized by the length to the previous point, index - 1, or to
            // the new point when the previous point is the segment start.
            final double ret = this.normalizedDistance(this.host.get(this.segStart), this.host.get(Math.max(this.index - 1, this.segStart + 1)));
            // Example: start (0,0) and new point (30,40) give length 50 and direction (-0.6,-0.8),
            // the unit vector from the new point back to the start.
            final int curAbsX = strokePoint4Line.x - strokePoint.x;
            final int curAbsY = strokePoint4Line.y - strokePoint.y;
            final double len = Math.sqrt(curAbsX * curAbsX + curAbsY * curAbsY);
            final double dX = -(curAbsX / len);
            final double dY = -(curAbsY / len);
            if (SegmentDistiller.log.isDebugEnabled()) {
                SegmentDistiller.log.debug("westward = " + dX + "; northward = " + dY);
            }
            this.segments.add(this.segStart, this.index, ret, dX, dY, this.turnCount);
        }
        else {
            this.segments.clear();
            this.resetDistance();
            this.segmentOpen = false;
            this.segStart = this.index - 1;
            this.startSegment(strokePoint4Line);
        }
    }
    
    /**
     * Example: maxDistSq 9 and length 30 give 3/30 = 0.1, a deviation relative to the line's
     * length.
     */
    private double normalizedDistance(final StrokePoint strokePoint, final StrokePoint strokePoint2) {
        final double len = Math.sqrt(strokePoint.distanceSquared(strokePoint2));
        final double min = Math.sqrt(this.maxDistSq) / len;
        if (SegmentDistiller.log.isDebugEnabled()) {
            SegmentDistiller.log.debug("len = " + len + "; maxDistFromLineSq = " + this.maxDistSq + "; ret = " + min);
        }
        return min;
    }
    
    private void startSegment(final StrokePoint strokePoint4Line) {
        // 625 is compared with a squared distance, so the threshold is 25 units. Closer points
        // only widen the box.
        if (this.pointDistance(this.segStart, this.index) < 625.0) {
            this.updateBounds(strokePoint4Line);
            this.segments.add(this.minX, this.maxX, this.minY, this.maxY);
        }
        else {
            this.resetBounds();
            this.updateBounds(this.host.get(this.segStart));
            // fitsLine is evaluated first and feeds the running totals on each pass; once segStart
            // reaches index its loop is empty and it returns true, ending the walk.
            while (!this.fitsLine(this.host.get(this.segStart), strokePoint4Line) && this.segStart < this.index) {
                ++this.segStart;
                this.updateBounds(this.host.get(this.segStart));
            }
            this.segments.add(this.minX, this.maxX, this.minY, this.maxY);
            // close is called on the list before extendSegment adds the line's first record.
            if (this.pointDistance(this.segStart, this.index) >= 625.0) {
                this.segmentOpen = true;
                this.segments.close();
                this.resetBounds();
                this.extendSegment(strokePoint4Line);
            }
        }
    }
    
    private void updateBounds(final StrokePoint strokePoint) {
        int value;
        if ((value = strokePoint.x) > this.maxX) {
            this.maxX = value;
        }
        if (value < this.minX) {
            this.minX = value;
        }
        if ((value = strokePoint.y) > this.maxY) {
            this.maxY = value;
        }
        if (value < this.minY) {
            this.minY = value;
        }
        if (SegmentDistiller.log.isDebugEnabled()) {
            SegmentDistiller.log.debug("pointMinX = " + this.minX + "; pointMaxX = " + this.maxX + "; pointMinY = " + this.minY + "; pointMaxY = " + this.maxY);
        }
    }
    
    private double pointDistance(final int i, final int j) {
        final StrokePoint strokePoint = this.host.get(i);
        return strokePoint.distanceSquared(this.host.get(j));
    }
    
    /**
     * Returns false if any point's projection onto the line drops below the previous one, the
     * first being compared with 0. If both points coincide, the direction is NaN and any checked
     * point fails. Example: line (0,0)-(10,0) and point (4,3) give projection 4, side value 3 and
     * squared distance 25 - 16 = 9.
     */
    private boolean fitsLine(final StrokePoint strokePoint, final StrokePoint strokePoint2) {
        final double lineDeltaX = strokePoint2.x - strokePoint.x;
        final double lineDeltaY = strokePoint2.y - strokePoint.y;
        final double length = Math.sqrt(lineDeltaX * lineDeltaX + lineDeltaY * lineDeltaY);
        final double dX = lineDeltaX / length;
        final double dY = lineDeltaY / length;
        double lastProjDist = 0.0;
        double lastCurSign = Double.NaN;
        boolean movesInAllowedDirection = true;
        for (int i = this.segStart + 1; i <= this.index; ++i) {
            final StrokePoint strokePoint3 = this.host.get(i);
            final double curAbsX = strokePoint3.x - strokePoint.x;
            final double curAbsY = strokePoint3.y - strokePoint.y;
            final double curProjDist = dX * curAbsX + dY * curAbsY;
            movesInAllowedDirection &= (curProjDist >= lastProjDist);
            // The sign gives the side of the line; a change from positive to negative or back
            // counts a turn, while a zero value neither counts nor keeps the earlier sign.
            final double curSign = dX * curAbsY - dY * curAbsX;
            if (lastCurSign != Double.NaN && ((lastCurSign > 0.0 && curSign < 0.0) || (lastCurSign < 0.0 && curSign > 0.0))) {
                ++this.turnCount;
            }
            lastCurSign = curSign;
            final double curDistSq = curAbsX * curAbsX + curAbsY * curAbsY - curProjDist * curProjDist;
            if (SegmentDistiller.log.isDebugEnabled()) {
                SegmentDistiller.log.debug("curProjDist = " + curProjDist + "; curDistSq = " + curDistSq);
            }
            if (curDistSq > this.maxDistSq) {
                this.maxDistSq = curDistSq;
            }
            lastProjDist = curProjDist;
        }
        return movesInAllowedDirection;
    }
    
    public static final SegmentList segmentsOf(final ObjectList list) {
        return (SegmentList)list.getProperty("Segments");
    }
    
    static {
        log = ClassHandle.fromName("de.telnetec.strokes.distiller.SegmentizerD");
    }
}
