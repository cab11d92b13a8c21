package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Angle mark element: an arc at vertex from the direction of start to the direction of end. The
 * vectors are shared with the points the mark was built from, so the mark follows them. value is
 * the fixed angle to draw, or null for the free angle between the two directions.
 */
public class ConnectedElement extends ConstructionElement {
    public Vec vertex;
    public Vec start;
    public Vec end;
    public Complex value;

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createForText(this);
    }
}
