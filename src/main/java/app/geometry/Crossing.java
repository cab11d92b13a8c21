package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Checks whether two elements coincide. Construction makes one for every pair of overlapping
 * elements it finds; the solver then moves the free elements and keeps only the pairs that still
 * coincide.
 */
public final class Crossing extends Candidate {
    /**
     * Updates the coincidence result from the current inputs. Like Incidence, the result is ANDed
     * in, so one failed check keeps it false until the output is recreated.
     */
    public final void reset() {
        boolean enable = inputs[0].isSelectable() && inputs[1].isSelectable();
        enabled = enabled || enable;
        if (enable) {
            BooleanValue result = ((ValueElement) outputs[0]).value;
            result.value = result.value && inputs[0].isOverlapping(inputs[1]);
        }
    }

    /**
     * Creates the output element holding the coincidence result. A locus among the inputs
     * becomes the outline, so the solver recomputes it before checking.
     */
    public final PGElement[] getOutputElements() {
        outputs = new PGElement[] { new ValueElement() };
        enabled = false;
        outputs[0].construction = this;
        ((ValueElement) outputs[0]).value.value = true;
        outline = null;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] instanceof LocusSettings) {
                outline = (LocusSettings) inputs[i];
            }
        }
        return outputs;
    }

    /**
     * Two crossings are equal when they have the same inputs, in either order.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof Crossing)) {
            return false;
        }
        Candidate other = (Candidate) obj;
        return (other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1]))
            || (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0]));
    }

    public final int hashCode() {
        return inputs[0].hashCode() + inputs[1].hashCode();
    }
}
