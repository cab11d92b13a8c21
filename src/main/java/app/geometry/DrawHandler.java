/*
 * Feeds mouse input into a StrokeEditor. A press first rebuilds the owner's transform for the port
 * and copies a snapshot of the construction's elements into transform.controls. Press, drag and
 * release then each append a point and call chooseActiveMode, and drags also refresh the painter.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Mouse handler that passes each event's position and time as a StrokePoint to the owning StrokeEditor.
 */
public final class DrawHandler implements PortMouseHandler {
    private StrokeEditor owner;

    public DrawHandler(StrokeEditor owner) {
        this.owner = owner;
    }

    public final void onPress(MouseEvent e, Vec pt, ViewPort port, ConstructionKernel mode) {
        owner.rebuildTransform(port);

        StrokeEditor obj = owner;
        obj.transform.controls = mode.construction.elements.snapshot();

        // Uses the event's raw pixel coordinates and timestamp; the pt argument is not read.
        dispatchMouse(e.getWhen(), e.getX(), e.getY());
    }

    public final void onRelease(MouseEvent e, Vec pt, ViewPort port) {
        dispatchMouse(e.getWhen(), e.getX(), e.getY());
    }

    public final void onDrag(MouseEvent e, Vec pt, ViewPort port) {
        dispatchMouse(e.getWhen(), e.getX(), e.getY());
        owner.refreshPainter();
    }

    private void dispatchMouse(long when, int x, int y) {
        StrokePoint sp;
        sp = StrokePoint.obtain(x, y, when);
        owner.transform.addPoint(sp);
        owner.chooseActiveMode();
    }

    /**
     * Claims every event, whatever its position.
     */
    public final boolean consume(MouseEvent e, Vec pt, ViewPort port) {
        return true;
    }
}
