/*
 * Turns mouse and key events on a CircuitCanvas into actions by way of a small state machine held
 * in mode. Each event coordinate is snapped by the owner; handlers receive the snapped point and
 * the raw event point. A press records the snapped start, the first drag that changes the snapped
 * point fires handleDragStart once, and later drags go to handleDrag. A release at the press point
 * counts as a click, anywhere else as a release. Escape cancels wire placement and Backspace
 * deletes marked items.
 */
package app.geometry;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class MouseController implements InputListener2 {

    public MouseController() {
        this.mode = 0;
        this.shiftDown = false;
        this.activeObject = null;
        this.downX = 0;
        this.downY = 0;
        this.lastX = 0;
        this.lastY = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.upX = 0;
        this.upY = 0;
        this.pressed = false;
    }

    public final void mousePressed(MouseEvent e) {
        this.shiftDown = e.isShiftDown();
        // Snapped values are stored while the raw pixel values go only to the handlers, so hit
        // tests can use either.
        int x0 = this.owner.snapX(e.getX());
        this.downX = x0;
        int y0 = this.owner.snapY(e.getY());
        this.downY = y0;
        this.pressed = true;
        // Seeding prev with the press point makes a drag that stays on the same snapped point be
        // ignored.
        this.prevX = x0;
        this.prevY = y0;
        // The board takes the keys (Escape, Backspace) once it is pressed.
        this.owner.requestFocus();
    }

    public final void mouseReleased(MouseEvent e) {
        this.shiftDown = e.isShiftDown();
        int x2 = this.owner.snapX(e.getX());
        this.upX = x2;
        int y2 = this.owner.snapY(e.getY());
        this.upY = y2;
        // Comparing snapped points means a small jitter within one snap cell still counts as a
        // click.
        if (x2 == this.downX && y2 == this.downY) {
            handleClick(this.upX, this.upY, e.getX(), e.getY());
        } else {
            handleRelease(this.upX, this.upY, e.getX(), e.getY());
        }
        // prev becomes the release point so the next move event is measured from here.
        this.prevX = this.upX;
        this.prevY = this.upY;
        this.pressed = false;
    }

    public final void mouseDragged(MouseEvent e) {
        this.shiftDown = e.isShiftDown();
        int xLast = this.owner.snapX(e.getX());
        this.lastX = xLast;
        this.lastY = this.owner.snapY(e.getY());
        // Events that do not change the snapped point are dropped, so handlers only run when the
        // grid position moves.
        if (xLast == this.prevX && this.lastY == this.prevY) {
            return;
        }
        // pressed is cleared here, so drag start fires once per press and only after real
        // movement; a press released without moving never starts a drag.
        if (this.pressed) {
            handleDragStart(this.downX, this.downY, e.getX(), e.getY());
            this.pressed = false;
        }
        handleDrag(this.lastX, this.lastY, e.getX(), e.getY());
        this.prevX = this.lastX;
        this.prevY = this.lastY;
    }

    public final void mouseMoved(MouseEvent e) {
        this.shiftDown = e.isShiftDown();
        int xLast2 = this.owner.snapX(e.getX());
        this.lastX = xLast2;
        this.lastY = this.owner.snapY(e.getY());
        if (xLast2 == this.prevX && this.lastY == this.prevY) {
            return;
        }
        handleMove(this.lastX, this.lastY, e.getX(), e.getY());
        this.prevX = this.lastX;
        this.prevY = this.lastY;
    }

    public final void mouseClicked(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    public final void keyPressed(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {
        // Key code 27 is Escape; it only cancels while placing a connection in mode 2, dropping
        // the wires added since placement began.
        if (e.getKeyCode() == 27 && this.mode == 2) {
            this.owner.removeNewWires();
            this.owner.repaint();
            this.mode = 0;
        }
        // Key code 8 is Backspace; it deletes marked items in any mode and always returns to idle.
        if (e.getKeyCode() == 8) {
            this.owner.removeMarked();
            this.owner.repaint();
            this.mode = 0;
        }
    }

    public final void keyTyped(KeyEvent e) {
    }

    /**
     * The checks in mode 0 are separate ifs, so an object matching several types gets each
     * matching action.
     */
    private void handleClick(int x, int y, int rX, int rY) {
        switch (this.mode) {
            case 0: {
                // Mode 0 hit-tests the raw pixel point, while mode 2 below uses the snapped point.
                Object hit = this.owner.hitTest(rX, rY);
                if (hit != null && (hit instanceof GateGroup)) {
                    this.owner.setActiveGroup((GateGroup) hit);
                }
                if (hit != null && (hit instanceof Marker2)) {
                    // Clicking a marker starts a connection: the wire count is saved so Escape can
                    // remove what follows, and a new marker at the snapped point is linked to it.
                    this.mode = 2;
                    this.owner.saveWireCount();
                    Marker2 n2 = new Marker2();
                    n2.setPosition(x, y);
                    this.owner.connect((Marker2) hit, n2);
                }
                if (hit != null && (hit instanceof Toggleable)) {
                    // A block that handles the click itself becomes activeObject and is refreshed;
                    // other toggleables clear existing marks unless Shift is held, then recompute
                    // a palette wire or toggle.
                    if ((hit instanceof HardwareBlock) && ((HardwareBlock) hit).handlesClick(rX, rY)) {
                        this.mode = 0;
                        this.activeObject = (HardwareBlock) hit;
                        this.activeObject.refresh();
                    } else {
                        if (!this.shiftDown) {
                            this.owner.clearMarks();
                        }
                        if (hit instanceof Palette) {
                            this.owner.recomputeWire((Palette) hit);
                        } else {
                            ((Toggleable) hit).toggle();
                        }
                    }
                }
                // Clicking empty space without Shift clears the marks; with Shift they are kept.
                if (hit == null && !this.shiftDown) {
                    this.owner.clearMarks();
                }
                break;
            }
            case 2: {
                Object hit2 = this.owner.hitTest(x, y);
                // Clicking where there is no marker adds the pending node and chains a new marker
                // to it, so mode stays 2 and the wire keeps growing.
                if (hit2 == null || !(hit2 instanceof Marker2)) {
                    this.owner.nodes.addElement(this.owner.pendingNode);
                    Marker2 n3 = new Marker2();
                    n3.setPosition(x, y);
                    this.owner.connect(this.owner.pendingNode, n3);
                    this.owner.dirty = true;
                } else if (((Marker2) hit2).getTarget() == null || this.owner.pendingWire.start == null) {
                    this.mode = 0;
                    this.owner.pendingWire.end = (Marker2) hit2;
                    // The end marker takes its target from the start marker, and propagateStates
                    // then updates the circuit.
                    this.owner.pendingWire.end.target = this.owner.pendingWire.start.getTarget();
                    this.owner.propagateStates();
                    this.owner.dirty = true;
                }
                break;
            }
        }
        this.owner.repaint();
    }

    private void handleDragStart(int x, int y, int rX, int rY) {
        switch (this.mode) {
            case 0: {
                // Uses the snapped press point, not the current one, so the hit is whatever was
                // under the pointer when the drag began.
                Object hit = this.owner.hitTest(x, y);
                if (hit != null && (hit instanceof HardwareBlock)) {
                    this.owner.hoveredGadget = (HardwareBlock) hit;
                    // Dragging an unplaced block drags a duplicate instead, which is added to the
                    // gadgets; the original stays where it was.
                    if (this.owner.hoveredGadget.unplaced) {
                        HardwareBlock g2 = this.owner.hoveredGadget.duplicate();
                        this.owner.gadgets.addElement(g2);
                        this.owner.hoveredGadget = g2;
                        this.owner.exportGeo();
                        this.owner.dirty = true;
                    }
                    this.mode = 1;
                }
                // Ground markers are excluded, so they cannot be dragged.
                if (hit != null && (hit instanceof Marker2) && !(hit instanceof Ground)) {
                    this.owner.pendingNode = (Marker2) hit;
                    this.mode = 3;
                    this.owner.dirty = true;
                    break;
                }
                break;
            }
        }
        this.owner.repaint();
    }

    private void handleMove(int x, int y, int rX, int rY) {
        switch (this.mode) {
            case 2: {
                // While a connection is being placed the pending node follows the pointer; moves
                // in other modes only repaint.
                this.owner.pendingNode.setPosition(x, y);
                break;
            }
        }
        this.owner.repaint();
    }

    private void handleDrag(int x, int y, int rX, int rY) {
        // Only modes 1 and 3 react to dragging and repaint; other modes do nothing.
        switch (this.mode) {
            case 1: {
                this.owner.hoveredGadget.setPos(x, y);
                this.owner.repaint();
                return;
            }
            case 3: {
                this.owner.pendingNode.setPosition(x, y);
                this.owner.repaint();
                break;
            }
        }
    }

    private void handleRelease(int x, int y, int rX, int rY) {
        // Release ends block and node drags and mode 4 by returning to idle; mode 2 is kept, so
        // connection placement survives a release.
        switch (this.mode) {
            case 1: {
                this.owner.hoveredGadget = null;
                this.mode = 0;
                break;
            }
            case 3: {
                this.owner.pendingNode = null;
                this.mode = 0;
                break;
            }
            case 4: {
                this.activeObject = null;
                this.mode = 0;
                break;
            }
        }
        this.owner.repaint();
    }

    // 0: idle, 1: dragging a block, 2: placing a connection, 3: dragging a node
    public int mode;
    public boolean shiftDown;
    public CircuitCanvas owner;
    public HardwareBlock activeObject;
    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    public int prevX;
    public int prevY;
    public int upX;
    public int upY;
    public boolean pressed;
}
