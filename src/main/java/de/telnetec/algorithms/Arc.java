package de.telnetec.algorithms;

import core.ArcElement;
import core.Point;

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
            first = ((Point) inputs[0]).coordinates;
            second = ((Point) inputs[1]).coordinates;
            third = ((Point) inputs[2]).coordinates;
            // Existing outputs are pointed at the new point coordinate vectors.
            if (outputs != null && outputs[0] != null) {
                ((ArcElement) outputs[0]).first = first;
                ((ArcElement) outputs[0]).second = second;
                ((ArcElement) outputs[0]).third = third;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[]{new ArcElement()};
        matrix = ((ArcElement) outputs[0]).matrix;
        outputs[0].algorithm = this;
        // True only for exactly Euclidean, not for subclasses.
        if (geometry != null) {
            ((ArcElement) outputs[0]).euclidean = geometry.getClass() == Euclidean.class;
        }
        if (first != null) {
            ((ArcElement) outputs[0]).first = first;
            ((ArcElement) outputs[0]).second = second;
            ((ArcElement) outputs[0]).third = third;
        }
        return outputs;
    }

    /**
     * Adds nothing to the definition.
     */
    public final void collectDefinition(Vector vector, PGElement element) {}
}
