package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.GeoExport;

/**
 * Exports the signal of a circuit block into the construction: its single output is a boolean
 * element that is true while the block exports.
 */
public final class ArrowToggleIcon extends AbstractBaseElement {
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
}
