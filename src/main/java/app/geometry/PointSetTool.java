/*
 * Mouse-driven mode that collects pairs of points and draws a rubber-band arrow from each chosen
 * start point toward the pointer. A release on a single point calls addPoint, which either opens a
 * new arrow (the point joins points) or closes the pending one (it joins fixedPoints). mouseMoved
 * drags the pending arrow's end, and paint draws the arrows over the view. Once fixedPoints
 * reaches requiredPointCount, the subclass's onPointsComplete runs. setPort rebuilds the arrows
 * whenever events come from a different view, and enter must run first so that selection is set.
 */
package app.geometry;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class PointSetTool extends AbstractMode implements Drawable {
    /**
     * Slot k of these three arrays belongs to the k-th arrow: its start, its moving end, and the
     * segment joining them.
     */
    private FreePointElement[] startPoints = new FreePointElement[]{new FreePointElement(), new FreePointElement(), new FreePointElement(), new FreePointElement()};
    private FreePointElement[] handlePoints = new FreePointElement[]{new FreePointElement(), new FreePointElement(), new FreePointElement(), new FreePointElement()};
    private Segment[] segments = new Segment[]{new Segment(), new Segment(), new Segment(), new Segment()};
    private ArrowLine[] handles;
    public Vector points = new Vector();
    public Vector fixedPoints = new Vector();
    public ElementStore style = new ElementStore();
    public PointConstructor selection;
    public ViewPort lastPort;
    public FreePointElement currentPoint;
    /**
     * Set by mouseMoved and by a rejected addPoint, cleared on release; paint shows the pending
     * arrow only while this is true.
     */
    private boolean dirty;
    private ElementStore segmentPoints = new ElementStore();
    public ViewPort port = null;
    private Vec mousePos = new Vec();
    public Complex startCoord = new Complex();
    public Complex endCoord = new Complex();

    /**
     * Only the three port kinds build arrows; for any other port, handles keeps its previous
     * value.
     */
    public final void setPort(ViewPort vp) {
        this.port = vp;
        if (vp instanceof EuclideanPort) {
            this.handles = new ArrowEdgeView[4];
            for (int i = 0; i < 4; i++) {
                this.handles[i] = this.createHandle(this.segments[i], this.startPoints[i], this.handlePoints[i], vp);
            }
        }
        if (vp instanceof SphericalPort) {
            this.handles = new SphericalArrowLine[4];
            for (int i = 0; i < 4; i++) {
                this.handles[i] = this.createHandle(this.segments[i], this.startPoints[i], this.handlePoints[i], vp);
            }
        }
        if (vp instanceof HyperbolicPort) {
            this.handles = new HyperbolicArrowLine[4];
            for (int i = 0; i < 4; i++) {
                this.handles[i] = this.createHandle(this.segments[i], this.startPoints[i], this.handlePoints[i], vp);
            }
        }
    }

    // Builds the arrow drawn from the start point to the current handle point.
    private ArrowLine createHandle(Segment s, FreePointElement start, FreePointElement end, ViewPort vp) {
        if (vp instanceof EuclideanPort || vp instanceof SphericalPort || vp instanceof HyperbolicPort) {
            // One store is reused for every arrow, so it is emptied first to give each segment
            // exactly its own two points.
            this.segmentPoints.clearAll();
            this.segmentPoints.add(start);
            this.segmentPoints.add(end);
            s.setContext(this.kernel.construction.getCurrentMode());
            s.setConstruction(this.kernel.construction);
            s.fromDefinition(this.segmentPoints);
            // The segment's first output element becomes the drawn line, styled so that it cannot
            // be selected.
            SegmentElement se = (SegmentElement) s.getOutputElements()[0];
            PGElement handle = se;
            se.initialize(this.kernel.elementFactory);
            handle.appearance.level = 22;
            handle.appearance.selectable = false;
            handle.appearance.thickness = 2;
            handle.appearance.visibility = 0;
            handle.arrowType.setAll(1, 2, 100, 8);
            ArrowLine al = null;
            if (vp instanceof EuclideanPort) {
                al = new ArrowEdgeView(handle, vp);
            }
            if (vp instanceof SphericalPort) {
                al = new SphericalArrowLine(handle, (SphericalPort) vp);
            }
            if (vp instanceof HyperbolicPort) {
                al = new HyperbolicArrowLine(handle, (HyperbolicPort) vp);
            }
            ((DrawableElement) al).element = handle;
            return al;
        }
        return null;
    }

    public final void enter() {
        super.enter();
        this.kernel.construction.refreshAll();
        this.selection = this.kernel.interactionHandler;
        ConstructionKernel.eventBus.fire(this.kernel);
        // The status message key is the mode name followed by "0", so a mode named "abc" looks up
        // "abc0".
        this.kernel.setMessage(I18n.getMessage(new StringBuffer().append(this.getModeName()).append("0").toString()));
    }

    public final void exit() {
        this.kernel.construction.refreshAll();
        ConstructionKernel.eventBus.fire(this.kernel);
        if (this.lastPort != null) {
            this.lastPort.removePainter(this);
        }
        // Fresh lists mean the next entry starts with no arrows; the slot arrays need no reset
        // because addPoint overwrites them.
        this.points = new Vector();
        this.fixedPoints = new Vector();
        this.style = new ElementStore();
    }

    public final void mousePressed(MouseEvent mev, Vec pos, ViewPort vp) {
        if (vp != this.port) {
            this.setPort(vp);
        }
    }

    public final void mouseReleased(MouseEvent mev, Vec pos, ViewPort vp) {
        // Clearing dirty hides a pending arrow until the pointer moves again.
        this.dirty = false;
        if (vp != this.port) {
            this.setPort(vp);
        }
        if (this.selection == null) {
            this.selection = this.kernel.interactionHandler;
        }
        this.selection.clearAll();
        vp.drawAt(this.selection, mev.getX(), mev.getY());
        // Exactly one point must lie under the click; with none or several, a pending start point
        // is removed and deselected, which cancels the half-made arrow.
        if (this.selection.countPoints() == 1) {
            this.currentPoint = this.selection.getPoint(0);
            this.kernel.construction.setSelected(this.currentPoint, true);
            this.addPoint(this.currentPoint);
        } else if (this.points.size() > this.fixedPoints.size()) {
            this.points.removeElementAt(this.points.size() - 1);
            this.kernel.construction.setSelected(this.currentPoint, false);
            this.currentPoint = null;
        }
        ConstructionKernel.eventBus.fire(this.kernel);
        this.lastPort = vp;
        vp.addPainter(this);
        // Checked on every release, so onPointsComplete fires on the release that closes the last
        // arrow; with the default of 4, that is the fourth end point.
        if (this.fixedPoints.size() == this.requiredPointCount()) {
            this.onPointsComplete();
        }
    }

    public final void mouseMoved(MouseEvent mev, Vec pos, ViewPort vp) {
        this.dirty = true;
        int i = this.points.size();
        int i2 = this.fixedPoints.size();
        // Snaps when it can: if one point lies under the pointer and it is not already an end
        // point, the arrow end jumps to it; otherwise the screen position is converted to world
        // coordinates.
        vp.paintAt(this.selection, mev.getX(), mev.getY());
        if (this.selection.countPoints() == 1 && !this.fixedPoints.contains(this.selection.getPoint(0))) {
            this.mousePos.assign(this.selection.getPoint(0).coords2);
        } else {
            vp.coordinates.toWorld((double) mev.getX(), (double) mev.getY(), this.mousePos);
        }
        // Only a pending arrow, with more starts than ends, follows the pointer, and its segment
        // is reset so it is recomputed from the moved handle. This relies on port having been set
        // by an earlier press or release.
        if (i > i2) {
            this.handlePoints[i - 1].coords2.assign(this.mousePos);
            this.segments[i - 1].reset();
            this.port.addPainter(this);
            ConstructionKernel.eventBus.fire(this.kernel);
        }
    }

    public abstract void onPointsComplete();

    public final void addPoint(FreePointElement fpe) {
        int fixed = this.fixedPoints.size();
        int i = this.points.size();
        // Example: with points [A] and fixedPoints [], a click on B makes B the end of arrow 0; a
        // following click on C opens arrow 1, whose start and end both sit on C until the pointer
        // moves. A start clicked twice, or an end already used, falls through to the last branch
        // and only sets dirty.
        if (i == fixed && !this.points.contains(fpe)) {
            this.points.addElement(fpe);
            this.startPoints[i].coords2.assign(((FreePointElement) this.points.lastElement()).coords2);
            this.handlePoints[i].coords2.assign(((FreePointElement) this.points.lastElement()).coords2);
            this.segments[i].reset();
        } else if (i > fixed && !this.fixedPoints.contains(fpe)) {
            this.fixedPoints.addElement(fpe);
            this.handlePoints[fixed].coords2.assign(((FreePointElement) this.fixedPoints.lastElement()).coords2);
        } else {
            this.dirty = true;
        }
    }

    public final void paint(Graphics g, ViewPort port) {
        if (port instanceof EuclideanPort || port instanceof SphericalPort || port instanceof HyperbolicPort) {
            // Arrows below the end count are complete and always drawn, while the one pending
            // arrow, at index fixedPoints.size(), is drawn only while dirty. Example: with 2
            // starts and 1 end, arrow 0 always shows and arrow 1 only after a move.
            int nonDirtySize = this.fixedPoints.size();
            for (int i = 0; i < this.points.size(); i++) {
                if (i < nonDirtySize || this.dirty) {
                    this.handles[i].updateState();
                    this.handles[i].paint(g);
                }
            }
        }
    }

    public final void paintBackground(Graphics g, ViewPort port) {
    }

    /**
     * The slot arrays hold four entries and are indexed by points.size(), so an override must not
     * return more than 4.
     */
    public int requiredPointCount() {
        return 4;
    }
}
