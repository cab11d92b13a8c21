/*
 * Computes the midpoints of two input points in one of two ways chosen by the context type. With a
 * Positioned context there is a single output and reset hands both points and its vector to the
 * context. Otherwise two outputs are traced, and reset builds two candidates from the line joining
 * the inputs, its image under the inverse of the context's projection and square roots of
 * determinant products. setElements and getOutputElements both read context, so it must be set
 * before either runs.
 */
package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Positioned;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Mid extends TracingAlgorithm implements MultiAddable, Definable {

    public Vec firstVec, secondVec, midVec, vecD, vecE, vecF;

    public BiQuaternion conic;
    private Complex complexA, complexB, complexC, complexD, complexE, complexF,
            complexG, complexH;
    private Vec vecG, vecH, vecI, vecN;

    public Mid() {
        new Vec();
        new Vec();
        vecD = new Vec();
        vecE = new Vec();
        vecF = new Vec();
        complexA = new Complex();
        complexB = new Complex();
        complexC = new Complex();
        complexD = new Complex();
        complexE = new Complex();
        complexF = new Complex();
        new Complex();
        new Complex();
        complexG = new Complex();
        complexH = new Complex();
        new Complex();
        vecG = new Vec();
        vecH = new Vec();
        vecI = new Vec();
        vecN = new Vec();
    }

    public final int multiplicity() {
        return 0;
    }

    public final void reset() {
        if (context instanceof Positioned) {
            ((Positioned) context).moveTo(firstVec, secondVec, midVec);
        } else {
            // the two candidates are formed from square roots of determinant products
            vecF.cross(firstVec, secondVec);
            // vecF is the line through the two points; conic.applyInverseTo then yields the two
            // vectors vecD and vecE from it.
            vecF.normalize();

            conic.applyInverseTo(vecF, vecD, vecE);
            vecD.normalize();
            vecE.normalize();
            complexA.setFromVecTriple(vecF, firstVec, vecD);
            complexC.setFromVecTriple(vecF, firstVec, vecE);
            complexB.setFromVecTriple(vecF, secondVec, vecD);
            complexD.setFromVecTriple(vecF, secondVec, vecE);
            // With A and B the inputs, complexE is the root of [F,B,E][F,A,E] and complexF the
            // root of [F,B,D][F,A,D]; the candidates are D times complexE plus or minus E times
            // complexF.
            complexE.set(complexD).multiply(complexC).sqrt();
            complexF.set(complexB).multiply(complexA).sqrt();
            vecN.assign(vecD).multiply(complexE);
            vecI.assign(vecE).multiply(complexF);
            pointA.assign(vecN).add(vecI);
            pointB.assign(vecN).subtract(vecI);
            // The candidate with the smaller squared norm is rebuilt from the other one as A times
            // [F,B,other] plus B times [F,A,other], so its value comes from the larger candidate
            // only.
            if (pointA.normSquared() < pointB.normSquared()) {
                complexG.setFromVecTriple(vecF, secondVec, pointB);
                complexH.setFromVecTriple(vecF, firstVec, pointB);
                vecH.assign(firstVec).multiply(complexG);
                vecG.assign(secondVec).multiply(complexH);
                pointA.assign(vecH).add(vecG);
            } else {
                complexG.setFromVecTriple(vecF, secondVec, pointA);
                complexH.setFromVecTriple(vecF, firstVec, pointA);
                vecH.assign(firstVec).multiply(complexG);
                vecG.assign(secondVec).multiply(complexH);
                pointB.assign(vecH).add(vecG);
            }
            // The first candidate is the midpoint between A and B: pointA = a A + b B with a zA and
            // b zB of one sign, as [F, B, pointA] zA and [F, A, pointA] zB are then of opposite signs.
            complexG.setFromVecTriple(vecF, secondVec, pointA).multiply(complexA.setComponents(firstVec.re3, firstVec.im3));
            complexH.setFromVecTriple(vecF, firstVec, pointA).multiply(complexB.setComponents(secondVec.re3, secondVec.im3));
            // A positive ratio means pointA is not the midpoint, so the two outputs swap, with
            // vecN as scratch.
            if (complexG.divide(complexH).re > 0) {
                vecN.assign(pointA);
                pointA.assign(pointB);
                pointB.assign(vecN);
            }
            // Both outputs carry the OR of the input points' flags.
            pointA.applyFlags(firstVec.flags | secondVec.flags);
            pointB.applyFlags(firstVec.flags | secondVec.flags);
        }
    }

    /**
     * With a Positioned context there are no traced outputs to apply or display, so the base
     * behavior is skipped; updateDisplay follows the same rule.
     */
    public final void applyResult() {
        if (!(context instanceof Positioned)) {
            super.applyResult();
        }
    }

    public final void updateDisplay() {
        if (!(context instanceof Positioned)) {
            super.updateDisplay();
        }
    }

    public final void setElements(PGElement inputs[]) {
        super.setElements(inputs);
        try {
            firstVec = ((FreePointElement) this.inputs[0]).coords2;
            secondVec = ((FreePointElement) this.inputs[1]).coords2;
            // context must be a GeometryBase here; otherwise the exception is printed and vecF is
            // not replaced by a fresh vector.
            conic = ((GeometryBase) context).projection;

            vecF = new Vec();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        // Only the Positioned branch binds midVec; the two traced outputs are created without
        // binding any field here.
        if (context instanceof Positioned) {
            outputs = new PGElement[1];
            outputs[0] = new FreePointElement();
            midVec = ((FreePointElement) outputs[0]).coords2;
            outputs[0].construction = this;
        } else {
            outputs = new PGElement[2];
            outputs[0] = new FreePointElement();
            outputs[1] = new FreePointElement();
            outputs[0].construction = this;
            outputs[1].construction = this;
        }
        return outputs;
    }

    public final int getResultCount() {
        if (context instanceof Positioned) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns 0 with more than two points and 1 with exactly one. Anything else returns 2.
     */
    public final int getDefinitionCount(ElementStore inputs) {
        if (inputs.countPoints() > 2) {
            return 0;
        } else if (inputs.countPoints() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The first two selected points become the inputs in selection order; isDefinable accepts
     * exactly two points, the case in which both slots are filled.
     */
    public final void fromDefinition(ElementStore inputs) {
        PGElement v[] = new PGElement[2];
        v[0] = inputs.getPoint(0);
        v[1] = inputs.getPoint(1);
        setElements(v);
    }

    public final boolean isDefinable(ElementStore inputs) {
        if (inputs.countPoints() == 2) {
            return true;
        } else {
            return false;
        }
    }
}
