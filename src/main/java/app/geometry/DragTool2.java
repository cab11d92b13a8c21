/*
 * Drags a picked element with the mouse, and turns a short, nearly still press into a text
 * insertion instead. consume picks the element and notes the press time and pixel position;
 * onPress reads that selection and sets up the drag handler, an undo action and the start point.
 * onRelease moves the element, easing it in from the start point on its first move. onDrag either
 * handles a click or finishes the drag by clearing the dragging flag and recording the undo
 * action.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DragTool2 implements PortMouseHandler {
    private ConstructionKernel canvas;
    private DrawableElement selection;
    private PGElement target;

    private boolean moved;
    private DragTarget dragHandler;
    private MoveAction undoAction;
    private Vec tempPoint = new Vec();
    private Vec startPoint = new Vec();

    /**
     * Wall-clock milliseconds of the last accepted press, set in consume and tested in isClick.
     */
    private long pressTime;

    public SelectableMode clickDetector;
    private int pressX;
    private int pressY;

    public DragTool2(final SelectableMode cm) {
        this.clickDetector = cm;
    }

    public DragTool2() {
        this(null);
    }

    public final void onPress(final MouseEvent e, final Vec pos,
                                    final ViewPort port,
                                    final ConstructionKernel canvas) {
        this.canvas = canvas;
        this.target = selection.element;
        // The cast throws ClassCastException when the element's construction is not a DragTarget.
        this.dragHandler = (DragTarget) target.construction;

        this.startPoint.setValues(0.0, 0.0, 0.0);
        this.moved = false;

        // Refresh callback handed to the undo action; it updates step outputs, ports, loci,
        // dependents and texts for the captured element and always reports true.
        final Interruptible r = new Interruptible() {
            private final PGElement element = target;
            public final boolean isActive() {
                if (this.element.construction instanceof DragTarget) {
                    DragTool2.this.canvas.construction.updateStepOutputs((DragTarget)
                        this.element.construction);
                    DragTool2.this.canvas.portList.refreshAll();
                    DragTool2.this.canvas.construction.updateAllLoci();
                    DragTool2.this.canvas.construction.refreshDependents();
                    DragTool2.this.canvas.construction.refreshTexts(this.element);
                    DragTool2.this.canvas.portList.refreshAll();
                    ConstructionKernel.eventBus.fire(DragTool2.this.canvas);
                }
                return true;
            }

        };

        this.undoAction = new MoveAction(canvas, r, target);

        canvas.construction.setDragging(target, true);
        dragHandler.moveTo(target, pos);
        // Draw mode is 1 while dragging and goes back to 0 when onDrag finishes the drag.
        canvas.drawMode.mode = 1;
        canvas.registerTool(dragHandler);

        // The start point is the press position.
        startPoint.assign(pos);
    }

    public final void onRelease(final MouseEvent e, final Vec pos,
                                final ViewPort port) {
        dragTo(pos);
    }

    public final void onDrag(final MouseEvent e, final Vec pos,
                             final ViewPort port) {
        if (isClick(e)) {
            dragTo(startPoint);
            // The text goes at the pixel midpoint of the press and this event: press (100,40) and
            // event (104,44) give (102,42).
            final int x = (e.getX() + this.pressX) / 2;
            final int y = (e.getY() + this.pressY) / 2;
            port.coordinates.toWorld((double) x, (double) y, this.tempPoint);
            SelectableMode.clickAddText(this.canvas, port, x, y, this.tempPoint);
            return;
        }

        dragHandler.moveTo(target, pos);
        canvas.drawMode.mode = 0;
        canvas.registerTool(dragHandler);
        canvas.construction.setDragging(target, false);
        this.undoAction.applyChanges();
        canvas.changeTracker.record(this.undoAction);
    }

    // a short press close to where it started, soon after the mode's last event, counts as a click
    private boolean isClick(final MouseEvent e) {
        if (this.clickDetector == null) return false;

        // Rejects presses more than one second after the click detector's last recorded time.
        long diff = pressTime - this.clickDetector.lastTime;
        if (diff > 1000) return false;

        diff = System.currentTimeMillis() - this.pressTime;
        if (diff > 250) return false;

        // Squared pixel distance, so the limit of 100 allows about 10 pixels: offsets 6 and 8 give
        // 100 and still count, 7 and 8 give 113 and do not.
        diff = (e.getX() - this.pressX) * (e.getX() - this.pressX)
             + (e.getY() - this.pressY) * (e.getY() - this.pressY);
        if (diff > 100) return false;

        return true;
    }

    public final boolean consume(final MouseEvent e, final Vec pos,
                                 final ViewPort port) {
        selection = port.findElementNear(e.getX(), e.getY());
        // Only elements whose changed flag is set can be picked; on false the press time and
        // position keep their old values.
        if (selection == null || !((PGElement) selection.element).changed)
            return false;
        pressTime = System.currentTimeMillis();
        pressX = e.getX();
        pressY = e.getY();
        return true;
    }

    private void dragTo(final Vec pos) {
        dragHandler.moveTo(target, pos);
        canvas.registerTool(dragHandler);

        canvas.portList.prepareAll();
        canvas.portList.refreshAll();

        // on the first move, step the element from the start point to the target
        if (!moved) {
            final double speedup = 0.1;
            // t grows by repeated addition of 0.1 and reaches 0.9999999999999999 rather than 1, so
            // the loop runs eleven steps, walking the element, already placed at pos above, from
            // startPoint back toward pos.
            for (double t = 0; t < 1; t += speedup) {
                this.tempPoint.interpolate(this.startPoint, pos, t);
                dragHandler.moveTo(target, tempPoint);
                canvas.registerTool(dragHandler);
            }
        }

        // Later calls skip the stepping; only onPress clears this flag.
        moved = true;
    }

}
