/*
 * Sets up an arc as a CircleBy3 through three points, start, middle and end, taken from
 * FreePointElement inputs, with the Euclidean context's start and end as pointD and pointE. Its
 * ArrowElement output shares those point vectors: setElements and getOutputElements each copy them
 * over when the other has already run, so either order leaves the output set. addElementTo adds
 * nothing.
 */
package de.telnetec.algorithms;

import app.geometry.ArrowElement;
import app.geometry.FreePointElement;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Arc extends CircleBy3 implements Definable {

    public void setElements(PGElement[] elements) {
        inputs = (PGElement[]) elements.clone();
        try {
            // In a non-Euclidean context this cast throws; the catch prints it and the points stay
            // unset.
            pointD = ((Euclidean) context).getStart();
            pointE = ((Euclidean) context).getEnd();
            startPoint = ((FreePointElement) inputs[0]).coords2;
            midPoint = ((FreePointElement) inputs[1]).coords2;
            endPoint = ((FreePointElement) inputs[2]).coords2;
            if (outputs != null && outputs[0] != null) {
                ((ArrowElement) outputs[0]).startVec = startPoint;
                ((ArrowElement) outputs[0]).midVec = midPoint;
                ((ArrowElement) outputs[0]).endVec = endPoint;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] getOutputElements() {
        outputs = new PGElement[]{new ArrowElement()};
        // conicOutput is pointed at the arrow's center object.
        conicOutput = ((ArrowElement) outputs[0]).center;
        outputs[0].construction = this;
        if (context != null) {
            ((ArrowElement) outputs[0]).euclidean = context.getClass() == Euclidean.class;
        }
        if (startPoint != null) {
            ((ArrowElement) outputs[0]).startVec = startPoint;
            ((ArrowElement) outputs[0]).midVec = midPoint;
            ((ArrowElement) outputs[0]).endVec = endPoint;
        }
        return outputs;
    }

    public final void addElementTo(Vector vector, PGElement element) {}
}
