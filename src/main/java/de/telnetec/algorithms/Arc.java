package de.telnetec.algorithms;

import app.geometry.ArrowElement;
import app.geometry.FreePointElement;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Arc extends CircleBy3 implements Definable {

    public void setInputs(PGElement[] elements) {
        // Replaces the parent's setInputs. The array is cloned, so later changes to the caller's
        // array do not reach this algorithm.
        inputs = (PGElement[]) elements.clone();
        try {
            // Needs Euclidean geometry; any other geometry throws here, and the error is only
            // printed.
            circularI = ((Euclidean) geometry).getCircularPointI();
            circularJ = ((Euclidean) geometry).getCircularPointJ();
            first = ((FreePointElement) inputs[0]).coordinates;
            second = ((FreePointElement) inputs[1]).coordinates;
            third = ((FreePointElement) inputs[2]).coordinates;
            // Existing outputs are pointed at the new point coordinate vectors.
            if (outputs != null && outputs[0] != null) {
                ((ArrowElement) outputs[0]).first = first;
                ((ArrowElement) outputs[0]).second = second;
                ((ArrowElement) outputs[0]).third = third;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[]{new ArrowElement()};
        matrix = ((ArrowElement) outputs[0]).matrix;
        outputs[0].algorithm = this;
        // True only for exactly Euclidean, not for subclasses.
        if (geometry != null) {
            ((ArrowElement) outputs[0]).euclidean = geometry.getClass() == Euclidean.class;
        }
        if (first != null) {
            ((ArrowElement) outputs[0]).first = first;
            ((ArrowElement) outputs[0]).second = second;
            ((ArrowElement) outputs[0]).third = third;
        }
        return outputs;
    }

    /**
     * Adds nothing to the definition.
     */
    public final void collectDefinition(Vector vector, PGElement element) {}
}
