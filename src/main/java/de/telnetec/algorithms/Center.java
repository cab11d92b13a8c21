/*
 * Computes the center of the input conic into a point output. A Positioned context does this
 * through its draw method, any other context uses setToCenterOf, and then flags from the conic's
 * kind are applied. setElements and getOutputElements must both run before reset, because reset
 * reads matrix and writes centerPoint.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.Positioned;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
   Calculates the center of a conic.
*/
public class Center extends AlgorithmBase implements Definable {

    /** The output vector: */
    public Vec centerPoint;

    /** The matrix of the input conic: */
    public BiQuaternion matrix;

    public final void reset() {
        if (context instanceof Positioned) {
            final Positioned pg = (Positioned)context;
            pg.draw(matrix, centerPoint);
        } else {
            centerPoint.setToCenterOf(matrix);
        }
        // Flags come from matrix.kind, so the point is marked according to the type of conic.
        centerPoint.applyFlags(matrix.kind);
    }

    public final void setElements(PGElement el[]) {
        super.setElements(el);
        // A non-conic input is printed, and matrix keeps its earlier value.
        try {
            matrix = ((CircleElement)inputs[0]).center;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new FreePointElement()};
        outputs[0].construction = this;
        centerPoint = ((FreePointElement)outputs[0]).coords2;
        return outputs;
    }

    /**
     * Returns 1 for zero or one conic and 0 for more than one.
     */
    public final int getDefinitionCount(ElementStore cd) {
        return (cd.countConics() > 1 ? 0 : 1);
    }

    public final void fromDefinition(ElementStore cd) {
        setElements(new PGElement[]{cd.getConic(0)});
    }

    public final boolean isDefinable(ElementStore cd) {
        if (cd.countConics() == 1) {
            return true;
        }
        return false;
    }
}
