/*
 * Receives drag gestures for the elements it holds: begin and end notices, moving an element to a
 * point, scaling by a complex factor and acceptance checks.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface DragTarget extends ElementContainer {
    public void moveTo(PGElement elem, Vec to);

    public void beginDrag();

    public void endDrag();

    public void scale(Complex s);

    public void refresh2();

    public boolean accepts(ElementContainer a);
}
