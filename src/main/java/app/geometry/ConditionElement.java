package app.geometry;

/**
 * Boolean element: the true/false output of a logic algorithm or a switch. Elements whose
 * inheritSource is this element are shown only while its state is true.
 */
public class ConditionElement extends ConstructionElement {
    /**
     * The current truth value. Algorithms keep a reference to it and read or write it directly.
     */
    public BooleanValue state = new BooleanValue();

    public void setValue(boolean value) {
        state.value = value;
    }

    public String getDescriptor(GeometryFormatter formatter) {
        return state.toString();
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createDefault(this);
    }
}
