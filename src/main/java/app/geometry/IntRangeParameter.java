package app.geometry;

/**
 * Integer attribute with the range min..max its editor offers.
 */
public final class IntRangeParameter extends AbstractAttribute {
    public int min;
    public int max;

    public IntRangeParameter(int x, int y, int w, int ord, int min, int max) {
        super(x, y, w, ord);
        this.min = min;
        this.max = max;
    }

    public final void applyTo(Visitor2 visitor) {
        visitor.visit(this);
    }
}
