package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.GeoExport;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Exports the signal of a circuit block into the construction: its single output is a boolean
 * element that is true while the block exports. It is a drag target without a position, so that
 * Construction.addStep reruns its dependents when the signal changes; the drag callbacks do
 * nothing.
 */
public final class ArrowToggleIcon extends AbstractBaseElement implements DragTarget {
    /**
     * The circuit block whose signal is exported.
     */
    public HardwareBlock state;

    /**
     * Takes no geometric inputs; the store is ignored.
     */
    public final void fromDefinition(ElementStore store) {
        setElements(new PGElement[0]);
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[] { new ConditionElement() };
        outputs[0].construction = this;
        return outputs;
    }

    /**
     * Copies the block's export state into the output.
     */
    public final void reset() {
        boolean on = state instanceof GeoExport && ((GeoExport) state).exporting;
        ((ConditionElement) outputs[0]).setValue(on);
    }

    public final boolean accepts(ElementContainer other) {
        return false;
    }

    public final void moveTo(PGElement e, Vec to) {}

    public final void beginDrag() {}

    public final void endDrag() {}

    public final void scale(Complex s) {}

    public final void refresh2() {}
}
