package app.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.TextPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Handles mouse and key events.
 * <p>
 * Clicks are forwarded to the current mode of the {@link ConstructionKernel};
 * presses and drags move the dividers and the scroll bar of a {@link TextPort}.
 */
public final class DragHandler implements InputListener2 {
    /** Buffer for converted point coordinates */
    public Vec clickPoint = new Vec();
    /** Drag start X coordinate */
    public int startX;
    /** Drag start Y coordinate */
    public int startY;
    /** Drag start value (dimension value) */
    public int startValue;
    /** Drag start scroll position */
    public int startScroll;
    /** Current drag mode: 0=none, 2=header, 3=algorithm, 4=coords, 5=thumb, 6=page down, 7=page up */
    public int dragMode;
    /** Reference to the owning construction kernel */
    public ConstructionKernel kernelRef;

    /**
     * Creates a new DragHandler for the given construction kernel.
     *
     * @param kernel the owning ConstructionKernel
     */
    public DragHandler(ConstructionKernel kernel) {
        new Point(0, 0);
        kernelRef = kernel;
    }

    public final void mouseClicked(MouseEvent event) {
        // A click that ends a scroll bar press (modes 5 to 7) is not passed to the mode.
        if(dragMode == 5 || dragMode == 6 || dragMode == 7)
            return;
        // Convert view point to construction coordinates
        ViewPort viewPort = (ViewPort)event.getSource();
        // clickPoint is a shared buffer and is overwritten on every click.
        viewPort.coordinates.setFromPoint(event.getPoint(), clickPoint);
        // Forward click to the current mode
        AbstractMode mode = (AbstractMode)((ChoiceModel)kernelRef.modeSwitch).value;
        // In a polar viewport the mode receives the click only if isAvailable returns true.
        if(!viewPort.polar || mode.isAvailable()) {
            mode.mouseClicked(event, clickPoint, viewPort);
        }
    }

    public final void mousePressed(MouseEvent event) {
        // Presses and drags need a TextPort as source, while clicks need a ViewPort.
        TextPort textPort = (TextPort)event.getSource();
        startX = event.getX();
        startY = event.getY();
        startScroll = textPort.scrollTop;
        // Determine drag mode based on cursor position
        dragMode = 0;
        // Later tests override earlier ones, so a divider beats the scroll bar and the algorithm
        // divider beats the coordinate divider. The bounds are exclusive, so a press exactly on
        // thumbTop or thumbBottom sets no mode.
        if(startX > textPort.portWidth - 10 && startX < textPort.portWidth &&
           startY > textPort.thumbTop && startY < textPort.thumbBottom)
            dragMode = 5; // thumb drag
        if(startX > textPort.portWidth - 10 && startX < textPort.portWidth &&
           startY < textPort.thumbTop)
            dragMode = 7; // page up
        if(startX > textPort.portWidth - 10 && startX < textPort.portWidth &&
           startY > textPort.thumbBottom)
            dragMode = 6; // page down
        // A tolerance of ±3 with exclusive bounds accepts 2 pixels either side of the divider.
        if((startX < textPort.coordX + 3) && (startX > textPort.coordX - 3))
            dragMode = 4; // coordinate divider
        if((startX < textPort.algorithmX + 3) && (startX > textPort.algorithmX - 3))
            dragMode = 3; // algorithm divider
        // Store initial value for the drag operation
        switch(dragMode) {
            case 2: // header
                startValue = textPort.marginLeft;
                break;
            // The algorithm divider drags labelWidth.
            case 3: // algorithm
                startValue = textPort.labelWidth;
                break;
            // The coordinate divider drags algorithmWidth.
            case 4: // coords
                startValue = textPort.algorithmWidth;
                break;
        }
        // Immediate handling for scroll bar
        if(dragMode == 5 || dragMode == 6 || dragMode == 7)
            mouseDragged(event);
    }

    public final void mouseDragged(MouseEvent event) {
        TextPort textPort = (TextPort)event.getSource();
        switch(dragMode) {
            case 2: // header
                // New width is the start value plus the horizontal delta, with a minimum of 5.
                // With start 40 and a drag from x=100 to 70 the width is 10; to x=50 it is clamped
                // to 5.
                int v = startValue + (event.getX() - startX);
                if(v < 5) v = 5;
                textPort.marginLeft = v;
                textPort.repaint();
                return;
            case 3: // algorithm
                v = startValue + (event.getX() - startX);
                if(v < 5) v = 5;
                textPort.labelWidth = v;
                textPort.repaint();
                return;
            case 4: // coords
                v = startValue + (event.getX() - startX);
                if(v < 5) v = 5;
                textPort.algorithmWidth = v;
                textPort.repaint();
                return;
            default:
                return;
            case 5: // thumb drag
                // The pixel delta is divided by scrollRatio into content units, and dragging down
                // lowers scrollTop. The result is clamped below so the content bottom stays at
                // portHeight - 4; with portHeight 300 and totalHeight 500 the minimum is -204. It
                // is capped above at headerBottom.
                v = startScroll - (int)((event.getY() - startY) / textPort.scrollRatio);
                if(v + textPort.totalHeight < textPort.portHeight - 4)
                    v = textPort.portHeight - 4 - textPort.totalHeight;
                textPort.scrollTop = v > textPort.headerBottom ? textPort.headerBottom : v;
                textPort.repaint();
                return;
            case 6: // page down
                // Scrolls by one thumb height in content units, measured from startScroll.
                v = startScroll - (int)((-textPort.thumbTop + textPort.thumbBottom) / textPort.scrollRatio);
                if(v + textPort.totalHeight < textPort.portHeight - 4)
                    v = textPort.portHeight - 4 - textPort.totalHeight;
                textPort.scrollTop = v > textPort.headerBottom ? textPort.headerBottom : v;
                textPort.repaint();
                break;
            case 7: // page up
                // Same as page down with the sign reversed, then the same clamping.
                v = startScroll - (int)((textPort.thumbTop - textPort.thumbBottom) / textPort.scrollRatio);
                if(v + textPort.totalHeight < textPort.portHeight - 4)
                    v = textPort.portHeight - 4 - textPort.totalHeight;
                textPort.scrollTop = v > textPort.headerBottom ? textPort.headerBottom : v;
                textPort.repaint();
                return;
        }
    }

    public final void mouseEntered(MouseEvent e) {}

    public final void mouseExited(MouseEvent e) {}

    public final void mouseReleased(MouseEvent e) {}

    public final void mouseMoved(MouseEvent e) {}

    public final void keyTyped(KeyEvent e) {}

    public final void keyPressed(KeyEvent e) {}

    /**
     * Key code 27 is Escape. The current mode is exited and then entered again, and other keys are
     * ignored.
     */
    public final void keyReleased(KeyEvent event) {
        // Cancel current mode on Escape
        if(event.getKeyCode() == 27) {
            ((AbstractMode)((ChoiceModel)kernelRef.modeSwitch).value).exit();
            ((AbstractMode)((ChoiceModel)kernelRef.modeSwitch).value).enter();
        }
    }
}
