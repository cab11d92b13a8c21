package de.telnetec.algorithms;

import app.geometry.AbstractBaseElement;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConditionElement;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LogicPointInCircle extends AbstractBaseElement {

    public Vec pointVec, tempVec, tempVec2;
    public BiQuaternion circleInput, circle;

    public ConditionElement resultOutput;

    public LogicPointInCircle() {
        circle = new BiQuaternion();
        tempVec = new Vec();
        tempVec2 = new Vec();
    }

    /**
     * circle takes the input through multiplyDual and is then applied inversely to the point. The
     * result is true when the tangents this gives are not real, that is when the point is inside.
     */
    public final void reset() {
        circle.multiplyDual(circleInput);
        circle.applyInverseTo(pointVec, tempVec, tempVec2);
        tempVec.normalize();
        resultOutput.setValue(!tempVec.isRealOnly());
    }

    public final void setElements(PGElement inputs[]) {
        super.setElements(inputs);
        try {
            // Input 0 must be the circle and input 1 the point.
            pointVec = ((FreePointElement) this.inputs[1]).coords2;
            circleInput = ((CircleElement) this.inputs[0]).center;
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
