package app.geometry;

/**
 * Read-only attribute: its value is only shown (a point's coordinates, a port's size); nodes
 * refuse to set it.
 */
public final class BoundsElement extends AbstractAttribute {
    public BoundsElement(int x, int y, int w, int ord) {
        super(x, y, w, ord);
    }

    public final void applyTo(Visitor2 visitor) {
        visitor.visit(this);
    }
}
