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

    /**
     * The state is saved and restored with the computed coordinates when the kernel tries out
     * moves, as a number element's value is.
     */
    public void attachTo(CurveTool tool) {
        tool.attach(state);
    }

    public void detachFrom(CurveTool tool) {
        tool.detach(state);
    }

    public String getDescriptor(GeometryFormatter formatter) {
        return state.toString();
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createDefault(this);
    }
}
