/*
 * Mouse callbacks that each get the event, a Vec of pointer coordinates and the ViewPort. Only
 * onPress also gets the kernel, and consume answers with a boolean.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public interface PortMouseHandler {
    void onPress(MouseEvent e, Vec mouseCoords, ViewPort port, ConstructionKernel k);

    void onRelease(MouseEvent e, Vec mouseCoords, ViewPort port);

    void onDrag(MouseEvent e, Vec mouseCoords, ViewPort port);

    boolean consume(MouseEvent e, Vec mouseCoords, ViewPort port);
}
