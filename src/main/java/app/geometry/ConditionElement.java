package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;

/**
 * Boolean element: the true/false output of a logic algorithm or a switch. Elements whose
 * inheritSource is this element are shown only while its state is true.
 */
public class ConditionElement extends AbstractDockablePG {
    /**
     * The current truth value. Algorithms keep a reference to it and read or write it directly.
     */
    public BooleanValue state = new BooleanValue();

    public void setValue(boolean value) {
        state.value = value;
    }

    /**
     * A logic gate that paints itself (a PreviewPainter) is shown as an icon in the view's port
     * button stack.
     */
    public boolean isConstrained() {
        return construction instanceof PreviewPainter;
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
