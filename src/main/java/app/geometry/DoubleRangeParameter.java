package app.geometry;

/**
 * Real-valued attribute with the range min..max its editor offers.
 */
public final class DoubleRangeParameter extends AbstractAttribute {
    public double min;
    public double max;

    public DoubleRangeParameter(int x, int y, int w, int ord, double min, double max) {
        super(x, y, w, ord);
        this.min = min;
        this.max = max;
    }

    public final void applyTo(Visitor2 visitor) {
        visitor.visit(this);
    }
}
