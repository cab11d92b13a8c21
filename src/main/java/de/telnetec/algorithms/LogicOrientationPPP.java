/*
 * Tests the orientation of three points. setElements binds the coordinate vectors of the first
 * three inputs, getOutputElements creates the boolean result, and reset normalizes the points,
 * takes the determinant of the triple and writes the result.
 */
package de.telnetec.algorithms;

import app.geometry.AbstractBaseElement;
import app.geometry.ConditionElement;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class LogicOrientationPPP extends AbstractBaseElement {

    public Vec pointA, pointB, pointC, vecA, vecB, vecC;
    public Complex determinant;

    public ConditionElement resultOutput;

    public LogicOrientationPPP() {
        vecA = new Vec();
        vecB = new Vec();
        vecC = new Vec();
        determinant = new Complex();
    }

    public void reset() {
        vecA.assign(pointA).normalize();
        vecB.assign(pointB).normalize();
        vecC.assign(pointC).normalize();
        determinant.setFromVecTriple(vecA, vecB, vecC);
        // True only for a clearly negative real determinant; a determinant within 1e-9 of zero, as
        // for collinear points, gives false.
        resultOutput.setValue(determinant.isApproxReal()
                && determinant.re < -1E-09D);
    }

    public final void setElements(PGElement inputs[]) {
        super.setElements(inputs);
        // With fewer than three point inputs the exception is printed and unassigned point fields
        // keep their previous values.
        try {
            pointA = ((FreePointElement) this.inputs[0]).coords2;
            pointB = ((FreePointElement) this.inputs[1]).coords2;
            pointC = ((FreePointElement) this.inputs[2]).coords2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new ConditionElement();
        resultOutput = (ConditionElement) outputs[0];
        outputs[0].construction = this;

        return outputs;
    }
}
