/*
 * Measures the angle between two lines at a point as the logarithm of a cross ratio, scaled by
 * context.offset, of the lines against two ordered points. In a Euclidean context getArgumentCount
 * takes those points from the context's start and end and calls applyResult; otherwise the base
 * class drives the count. applyResult orders the points by mode, builds four determinants, forms
 * the cross ratio and its scaled log, then adjustBranch keeps the value continuous by choosing
 * among angle, angle + pi and angle - pi relative to lastAngle. lastAngle, turns, reversed and
 * mode are saved through addExtraParams and restored through setExtraArgs, and turns and lastAngle
 * are also registered with the store and log.
 */
package de.telnetec.algorithms;

import app.geometry.AlphaLabel;
import app.geometry.GeometryBase;
import app.geometry.IntValue;
import app.geometry.LineElement;
import app.geometry.MeasureAlgorithm;
import app.geometry.FreePointElement;
import app.geometry.ElementStore;
import app.geometry.Context;
import app.geometry.CurveTool;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Angle extends MeasureAlgorithm {
    public Vec line1;
    public Vec line2;
    public FreePointElement point;
    public Vec orderedFirst;
    public Vec orderedSecond;
    /**
     * Cross ratio of the two lines against orderedFirst and orderedSecond; its log times
     * context.offset gives angle.
     */
    public Complex crossRatio;
    public Complex angle;
    public AlphaLabel result;
    private Complex det11;
    private Complex det12;
    private Complex det21;
    private Complex det22;
    private Complex product1;
    private Complex product2;
    /**
     * Set when adjustBranch finds no clear branch; getArgumentCount then returns one more than
     * state.value.
     */
    private boolean ambiguous;
    /**
     * When true the cross ratio is inverted, product2 over product1 instead of product1 over
     * product2.
     */
    public boolean reversed;
    public boolean initialized;
    private Complex minusPi;
    private Complex plusPi;
    /**
     * Last accepted angle; adjustBranch measures each candidate against it.
     */
    public Complex lastAngle;
    /**
     * Number of pi steps added to the raw angle before branch comparison; adjustBranch raises or
     * lowers it on each jump.
     */
    private IntValue turns;
    /**
     * True when the vertex is at infinity; applyResult then forces the angle to zero.
     */
    private boolean degenerate;
    public Vec meet1;
    public Vec meet2;

    public Angle() {
        new Vec();
        new Vec();
        orderedFirst = new Vec();
        orderedSecond = new Vec();
        crossRatio = new Complex();
        new Complex();
        angle = new Complex();
        det11 = new Complex();
        det12 = new Complex();
        det21 = new Complex();
        det22 = new Complex();
        product1 = new Complex();
        product2 = new Complex();
        ambiguous = false;
        initialized = false;
        minusPi = new Complex();
        plusPi = new Complex();
        lastAngle = new Complex();
        turns = new IntValue();
        degenerate = false;
        new Complex();
        meet1 = new Vec();
        meet2 = new Vec();
    }

    public final void reset() {
        // Picks up the current context matrix and point coordinates on each evaluation; only
        // non-Euclidean contexts go on to the base reset.
        absolute = context.matrix;
        vertex.assign(point.coords2);
        degenerate = vertex.isAtInfinity();
        if (!(context instanceof Euclidean)) {
            super.reset();
        }
    }

    public final int getArgumentCount() {
        // The return value is state.value plus one when the last branch choice was ambiguous.
        if (context instanceof Euclidean) {
            pointA = ((Euclidean) context).getStart();
            pointB = ((Euclidean) context).getEnd();
            applyResult();
            return (ambiguous ? 1 : 0) + state.value;
        }
        // With the vertex at infinity the result is computed as zero and state.value is fixed at
        // 2.
        if (degenerate) {
            applyResult();
            state.value = 2;
            return (ambiguous ? 1 : 0) + state.value;
        }
        return super.getArgumentCount();
    }

    public final void refresh() {
        // Hands the ordered points back as pointC and pointD and records the shown value as
        // lastAngle.
        pointC.assign(orderedFirst);
        pointD.assign(orderedSecond);
        lastAngle.set(result.value);
    }

    public final void applyResult() {
        // Mode 0 keeps pointA before pointB and mode 1 swaps them; any other mode leaves the
        // previous order in place.
        if (mode == 0) {
            orderedFirst.assign(pointA);
            orderedSecond.assign(pointB);
        }
        if (mode == 1) {
            orderedFirst.assign(pointB);
            orderedSecond.assign(pointA);
        }
        // In a Euclidean context each line is first met with the context's control line, and the
        // control vector is the first column of every determinant; otherwise Vec.REFERENCE takes
        // that place.
        if (context != null && context.isEuclidean()) {
            meet1.cross(line1, ((Euclidean) context).getControl());
            meet2.cross(line2, ((Euclidean) context).getControl());
            det11.setFromVecTriple(((Euclidean) context).getControl(), meet1, orderedFirst);
            det12.setFromVecTriple(((Euclidean) context).getControl(), meet1, orderedSecond);
            det21.setFromVecTriple(((Euclidean) context).getControl(), meet2, orderedFirst);
            det22.setFromVecTriple(((Euclidean) context).getControl(), meet2, orderedSecond);
        } else {
            det11.setFromVecTriple(Vec.REFERENCE, line1, orderedFirst);
            det12.setFromVecTriple(Vec.REFERENCE, line1, orderedSecond);
            det21.setFromVecTriple(Vec.REFERENCE, line2, orderedFirst);
            det22.setFromVecTriple(Vec.REFERENCE, line2, orderedSecond);
        }
        // Cross ratio is (det11*det22)/(det12*det21); e.g. det11 2, det22 3, det12 1, det21 6 give
        // 6/6 = 1, whose log is 0, so the angle is 0.
        product1.set(det11).multiply(det22);
        product2.set(det12).multiply(det21);
        if (reversed) {
            crossRatio.set(product2).divide(product1);
        } else {
            crossRatio.set(product1).divide(product2);
        }
        // the angle is the scaled logarithm of the cross ratio
        angle.setLog(crossRatio).multiply(context.offset);
        // Zeroing after the log still lets adjustBranch run, so lastAngle and turns are handled as
        // for any other value.
        if (degenerate) {
            angle.setComponents(0.0, 0.0);
        }
        adjustBranch();
    }

    // Picks the branch (angle, angle + pi or angle - pi) closest to the last known angle.
    private void adjustBranch() {
        ambiguous = false;
        result.value.set(angle);
        // turns*pi is added first so the candidate sits on the branch chosen before; e.g. turns 1
        // and raw real part 0.2 give 0.2+pi, with neighbours 0.2+2pi and 0.2.
        if (initialized) {
            angle.re += turns.value * Math.PI;
            plusPi.set(angle).addReal(Math.PI);
            minusPi.set(angle).addReal(-Math.PI);
            double dist = (angle.re - lastAngle.re) * (angle.re - lastAngle.re) + (angle.im - lastAngle.im) * (angle.im - lastAngle.im);
            double distPlus = (plusPi.re - lastAngle.re) * (plusPi.re - lastAngle.re) + (plusPi.im - lastAngle.im) * (plusPi.im - lastAngle.im);
            double distMinus = (minusPi.re - lastAngle.re) * (minusPi.re - lastAngle.re) + (minusPi.im - lastAngle.im) * (minusPi.im - lastAngle.im);
            // A candidate wins only if its squared distance is at most a hundredth of both others;
            // e.g. distances 0.01, 9.9 and 10.1 keep the unshifted angle.
            double ratio = 100.0;
            if (dist <= distPlus / ratio && dist <= distMinus / ratio) {
                result.value.set(angle);
                lastAngle.set(result.value);
            } else if (distPlus <= dist / ratio && distPlus <= distMinus / ratio) {
                result.value.set(plusPi);
                // Recording the jump makes later raw values shift by the same multiple of pi.
                turns.value++;
                lastAngle.set(result.value);
            } else if (distMinus <= dist / ratio && distMinus <= distPlus / ratio) {
                result.value.set(minusPi);
                turns.value--;
                lastAngle.set(result.value);
            } else {
                // No clear winner: result keeps the raw angle set above, while lastAngle and turns
                // stay unchanged.
                ambiguous = true;
            }
            return;
        }
        // First call: the raw angle is accepted without a branch search and seeds lastAngle.
        initialized = true;
        lastAngle.set(result.value);
    }

    public final void updateDisplay() {
        // Whatever result holds after the base update becomes the reference for the next branch
        // choice.
        super.updateDisplay();
        lastAngle.set(result.value);
    }

    public final void setElements(PGElement[] elements) {
        // Inputs must be two lines followed by a point, or the casts fail; vertex is created here
        // and filled by reset.
        super.setElements(elements);
        line1 = ((LineElement) inputs[0]).coords2;
        line2 = ((LineElement) inputs[1]).coords2;
        point = (FreePointElement) inputs[2];
        absolute = context.matrix;
        vertex = new Vec();
    }

    public final PGElement[] getOutputElements() {
        // The single output is an AlphaLabel; keeping it as result lets adjustBranch write the
        // angle into its value.
        outputs = new PGElement[]{new AlphaLabel()};
        result = (AlphaLabel) outputs[0];
        outputs[0].construction = this;
        return outputs;
    }

    public final int getDefinitionCount(ElementStore selection) {
        // More than two selected gives 1, exactly one gives 2, and zero or two give 3.
        if (selection.size() > 2) {
            return 1;
        }
        if (selection.size() == 1) {
            selection.getLine(0);
            return 2;
        }
        return 3;
    }

    public final boolean isDefinable(ElementStore selection) {
        return selection.size() == 2;
    }

    public final int getResultCount() {
        return 1;
    }

    public final int getExtraInputCount() {
        // Matches the four values addExtraParams writes and setExtraArgs reads.
        return 4;
    }

    public final void setExtraArgs(Vector vector) {
        // Reads in the order addExtraParams writes: lastAngle, turns and mode as real parts of
        // Complex values, reversed as a Boolean; setting initialized makes the next evaluation
        // search branches at once.
        lastAngle.set((Complex) vector.elementAt(0));
        turns.value = (int) ((Complex) vector.elementAt(1)).re;
        reversed = ((Boolean) vector.elementAt(2)).booleanValue();
        mode = (int) ((Complex) vector.elementAt(3)).re;
        initialized = true;
    }

    public final void addExtraParams(Vector vector) {
        vector.addElement(lastAngle);
        vector.addElement(new Complex(turns.value, 0.0));
        vector.addElement(new Boolean(reversed));
        vector.addElement(new Complex(mode, 0.0));
    }

    public final void attachTo(CurveTool store, Context log) {
        // turns and lastAngle are registered with the store and log alongside the base state;
        // detachFrom undoes the same four steps.
        super.attachTo(store, log);
        store.attach(turns);
        log.add(turns);
        store.attach(lastAngle);
        log.add(lastAngle);
    }

    public final void detachFrom(CurveTool store, Context log) {
        super.detachFrom(store, log);
        store.detach(turns);
        log.remove(turns);
        store.detach(lastAngle);
        log.remove(lastAngle);
    }
}
