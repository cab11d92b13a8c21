/*
 * Computes an area into a TextValue output, either for a polygon or for a conic. setElements picks
 * the mode from the type of the first input, and getOutputElements must run before reset because
 * reset writes into areaElement. For a polygon, reset sums one triple term per consecutive vertex
 * pair and divides by -2. For a conic, it divides the determinant by sqrt(term³), with term = A·E
 * − B·D from the matrix entries, scales by π, and makes the real part non-negative.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.PolyElement;
import app.geometry.TextValue;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
   Computes the area of a conic or of a polygon.
*/
public class Area extends AlgorithmBase {

    /** Intermediate calculations: */
    private Complex coeffA = new Complex();
    /**
     * Scratch values reused on every reset; coeffA and coeffB are overwritten with products while
     * term is formed.
     */
    private Complex coeffD = new Complex();
    private Complex coeffB = new Complex();
    private Complex coeffE = new Complex();
    private Complex term = new Complex();
    private Complex root = new Complex();

    /** Output: */
    public TextValue areaElement;

    /** Either polygon or conic: */
    public Vector points;
    public BiQuaternion conic;

    /** Are we dealing with a polygon or a conic? */
    private boolean isPolygon = false;

    /** Two helpers for a polygon. */
    public Vec previousPoint = new Vec();
    public Vec currentPoint  = new Vec();

    public final void reset() {
        /** Construct area from polygon: */
        if (isPolygon) {
            // Starting with the last vertex as the previous point closes the polygon: for vertices
            // P0, P1, P2 the pairs summed are (P2,P0), (P0,P1) and (P1,P2).
            previousPoint.set(((FreePointElement)points.lastElement()).coords2).unitizeThird();
            areaElement.value.setComponents(0.0, 0.0);
            for (int i=0; i < points.size(); i++) {
                currentPoint.set(((FreePointElement)points.elementAt(i)).coords2).unitizeThird();
                term.setFromVecTriple(previousPoint, currentPoint, Vec.REFERENCE);
                areaElement.value.add(term);
                previousPoint.set(currentPoint);
            }
            // The sum of the per-edge terms is halved, and its sign is flipped by the −2 divisor.
            areaElement.value.divideReal(-2.0);
        /** Construct area from conic: */
        } else {
            coeffA.setFromOmA(conic);
            coeffB.setFromOmB(conic);

            coeffD.setFromOmD(conic);
            coeffE.setFromOmE(conic);
            // After these two products, term = A·E − B·D.
            coeffA.multiply(coeffE);
            coeffB.multiply(coeffD);
            term.set(coeffA).subtract(coeffB);

            // root = sqrt(term^3)
            root.set(term).multiply(term).multiply(term).sqrt();

            // pi * determinant / root
            areaElement.value.setFromOmDeterminant(conic).divide(root).scale(Math.PI);

            // Only the real part is checked, and a negative real part negates the whole complex
            // value.
            if (areaElement.value.re < 0) {
                areaElement.value.negate();
            }
        }
    }

    /**
     * If the input is neither a polygon nor a conic, isPolygon and the stored geometry keep their
     * earlier values.
     */
    public final void setElements(PGElement el[]) {
        super.setElements(el);
        if ( inputs[0] instanceof PolyElement ) {
            points = ((PolyElement)inputs[0]).elements;
            isPolygon = true;
        }
        if ( inputs[0] instanceof CircleElement ) {
            conic = ((CircleElement)inputs[0]).center;
            isPolygon = false;
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new TextValue()};
        areaElement = ((TextValue)outputs[0]);
        outputs[0].construction = this;
        return outputs;
    }

    /**
     * If both counts are 1, the polygon call runs last and decides the input.
     */
    public final void fromDefinition(final ElementStore theWholeSetup) {
        if (theWholeSetup.countConics() == 1) {
            setElements(new PGElement[]{theWholeSetup.getConic(0)});
        }
        if (theWholeSetup.countPolygons() == 1) {
            setElements(new PGElement[]{theWholeSetup.getPolygon(0)});
        }
    }
}
