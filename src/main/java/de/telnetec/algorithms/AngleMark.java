package de.telnetec.algorithms;

import core.Algorithm;
import core.AngleMarkElement;
import core.NumberElement;
import core.Point;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The output shares the coordinate vectors held when createOutputs runs, so update has nothing to
 * do. setInputs must come first.
 */
public class AngleMark extends Algorithm {
    private Vec vertex;
    private Vec end;
    private Vec start;
    private Complex angle;

    public final void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        start = ((Point) inputs[0]).coordinates;
        vertex = ((Point) inputs[1]).coordinates;
        end = ((Point) inputs[2]).coordinates;
        // the angle value is an optional fourth input
        if (inputs.length != 4) {
            // With three inputs the mark carries no value.
            angle = null;
            return;
        }
        angle = ((NumberElement) inputs[3]).value;
    }

    public final void update() {}

    public final PGElement[] createOutputs() {
        outputs = new PGElement[]{new AngleMarkElement()};
        outputs[0].algorithm = this;
        ((AngleMarkElement) outputs[0]).start = start;
        ((AngleMarkElement) outputs[0]).value = angle;
        ((AngleMarkElement) outputs[0]).vertex = vertex;
        ((AngleMarkElement) outputs[0]).end = end;
        return outputs;
    }
}
