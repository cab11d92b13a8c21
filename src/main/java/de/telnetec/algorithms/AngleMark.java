/*
 * Builds a ConnectedElement from three point vectors, start, vertex and end, plus an optional
 * angle value read from a ConicElement2 fourth input. setElements has to run before
 * getOutputElements, which hands the current vectors and value to the output.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.ConnectedElement;
import app.geometry.ConicElement2;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class AngleMark extends AlgorithmBase {
    private Vec vertex;
    private Vec end;
    private Vec start;
    private Complex angle;

    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        start = ((FreePointElement) inputs[0]).coords2;
        vertex = ((FreePointElement) inputs[1]).coords2;
        end = ((FreePointElement) inputs[2]).coords2;
        // the angle value is an optional fourth input
        if (inputs.length != 4) {
            // With only three inputs the output's value is null.
            angle = null;
            return;
        }
        angle = ((ConicElement2) inputs[3]).value;
    }

    /**
     * Nothing to recompute here; the output shares the input vectors assigned in
     * getOutputElements.
     */
    public final void reset() {}

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new ConnectedElement()};
        outputs[0].construction = this;
        ((ConnectedElement) outputs[0]).start = start;
        ((ConnectedElement) outputs[0]).value = angle;
        ((ConnectedElement) outputs[0]).vertex = vertex;
        ((ConnectedElement) outputs[0]).end = end;
        return outputs;
    }
}
