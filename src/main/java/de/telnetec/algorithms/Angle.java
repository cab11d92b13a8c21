package de.telnetec.algorithms;

import app.geometry.AlphaLabel;
import app.geometry.GeometryBase;
import de.telnetec.hardware.Counter;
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

/**
 * Measures the angle between two lines at a point as the scaled log of a cross ratio with two
 * absolute points, keeping the value continuous across shifts of pi.
 */
public class Angle extends MeasureAlgorithm {
    public Vec line1;
    public Vec line2;
    public FreePointElement point;
    public Vec orderedFirst;
    public Vec orderedSecond;
    public Complex crossRatio;
    public Complex angle;
    public AlphaLabel result;
    private Complex det11;
    private Complex det12;
    private Complex det21;
    private Complex det22;
    private Complex product1;
    private Complex product2;
    private boolean ambiguous;
    public boolean reversed;
    public boolean initialized;
    private Complex minusPi;
    private Complex plusPi;
    public Complex lastAngle;
    private Counter turns;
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
        turns = new Counter();
        degenerate = false;
        new Complex();
        meet1 = new Vec();
        meet2 = new Vec();
    }

    public final void update() {
        absolute = style.matrix;
        vertex.assign(point.coordinates);
        // A vertex at infinity makes the measure degenerate, and compute then forces the angle to
        // zero.
        degenerate = vertex.isInfinite();
        // Euclidean geometry skips the parent update, because trace supplies the circular points
        // itself.
        if (!(geometry instanceof Euclidean)) {
            super.update();
        }
    }

    public final int trace() {
        if (geometry instanceof Euclidean) {
            first = ((Euclidean) geometry).getCircularPointI();
            second = ((Euclidean) geometry).getCircularPointJ();
            compute();
            // Adds 1 when adjustBranch could not pick a branch clearly.
            return (ambiguous ? 1 : 0) + traceState.value;
        }
        if (degenerate) {
            compute();
            // Degenerate vertex: the parent's tracing is skipped and the trace state is forced to
            // 2.
            traceState.value = 2;
            return (ambiguous ? 1 : 0) + traceState.value;
        }
        return super.trace();
    }

    public final void saveCurrent() {
        storedFirst.assign(orderedFirst);
        storedSecond.assign(orderedSecond);
        lastAngle.assign(result.value);
    }

    public final void compute() {
        // Branch 1 swaps the two absolute points, which inverts the cross ratio and negates its
        // logarithm; reversed inverts it as well.
        if (branch == 0) {
            orderedFirst.assign(first);
            orderedSecond.assign(second);
        }
        if (branch == 1) {
            orderedFirst.assign(second);
            orderedSecond.assign(first);
        }
        if (geometry != null && geometry.isEuclidean()) {
            // In Euclidean geometry each line is replaced by its point at infinity, so only the
            // line directions enter the determinants.
            meet1.cross(line1, ((Euclidean) geometry).getLineAtInfinity());
            meet2.cross(line2, ((Euclidean) geometry).getLineAtInfinity());
            det11.det(((Euclidean) geometry).getLineAtInfinity(), meet1, orderedFirst);
            det12.det(((Euclidean) geometry).getLineAtInfinity(), meet1, orderedSecond);
            det21.det(((Euclidean) geometry).getLineAtInfinity(), meet2, orderedFirst);
            det22.det(((Euclidean) geometry).getLineAtInfinity(), meet2, orderedSecond);
        } else {
            det11.det(Vec.REFERENCE, line1, orderedFirst);
            det12.det(Vec.REFERENCE, line1, orderedSecond);
            det21.det(Vec.REFERENCE, line2, orderedFirst);
            det22.det(Vec.REFERENCE, line2, orderedSecond);
        }
        product1.assign(det11).multiply(det22);
        product2.assign(det12).multiply(det21);
        if (reversed) {
            crossRatio.assign(product2).divide(product1);
        } else {
            crossRatio.assign(product1).divide(product2);
        }
        // the angle is the scaled logarithm of the cross ratio
        angle.log(crossRatio).multiply(style.offset);
        if (degenerate) {
            angle.set(0.0, 0.0);
        }
        adjustBranch();
    }

    // Picks the branch (angle, angle + pi or angle - pi) closest to the last known angle.
    private void adjustBranch() {
        ambiguous = false;
        result.value.assign(angle);
        if (initialized) {
            // Each recorded turn shifts the real part by pi; turns = 2 adds 2*pi.
            angle.re += turns.value * Math.PI;
            plusPi.assign(angle).add(Math.PI);
            minusPi.assign(angle).add(-Math.PI);
            double dist = (angle.re - lastAngle.re) * (angle.re - lastAngle.re) + (angle.im - lastAngle.im) * (angle.im - lastAngle.im);
            double distPlus = (plusPi.re - lastAngle.re) * (plusPi.re - lastAngle.re) + (plusPi.im - lastAngle.im) * (plusPi.im - lastAngle.im);
            double distMinus = (minusPi.re - lastAngle.re) * (minusPi.re - lastAngle.re) + (minusPi.im - lastAngle.im) * (minusPi.im - lastAngle.im);
            // A candidate wins only if its squared distance to lastAngle is at most 1/100 of both
            // others (10 times closer). Otherwise result keeps the angle from before the turn
            // offset, lastAngle is unchanged and ambiguous is set.
            double ratio = 100.0;
            if (dist <= distPlus / ratio && dist <= distMinus / ratio) {
                result.value.assign(angle);
                lastAngle.assign(result.value);
            } else if (distPlus <= dist / ratio && distPlus <= distMinus / ratio) {
                result.value.assign(plusPi);
                turns.value++;
                lastAngle.assign(result.value);
            } else if (distMinus <= dist / ratio && distMinus <= distPlus / ratio) {
                result.value.assign(minusPi);
                turns.value--;
                lastAngle.assign(result.value);
            } else {
                ambiguous = true;
            }
            return;
        }
        // The first call only records a reference angle; no branch is chosen.
        initialized = true;
        lastAngle.assign(result.value);
    }

    public final void resetTrace() {
        super.resetTrace();
        // Resets the continuity reference to the current result.
        lastAngle.assign(result.value);
    }

    public final void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        line1 = ((LineElement) inputs[0]).coordinates;
        line2 = ((LineElement) inputs[1]).coordinates;
        point = (FreePointElement) inputs[2];
        absolute = style.matrix;
        vertex = new Vec();
    }

    public final PGElement[] createOutputs() {
        outputs = new PGElement[]{new AlphaLabel()};
        // result aliases the output, so compute writes straight into it.
        result = (AlphaLabel) outputs[0];
        outputs[0].algorithm = this;
        return outputs;
    }

    public final int checkSelection(ElementStore selection) {
        // Returns 1 for more than two elements, 2 for exactly one, and 3 for zero or two.
        if (selection.size() > 2) {
            return 1;
        }
        if (selection.size() == 1) {
            selection.getLine(0);
            return 2;
        }
        return 3;
    }

    public final boolean isSelectionComplete(ElementStore selection) {
        return selection.size() == 2;
    }

    public final int getOutputCount() {
        return 1;
    }

    public final int getStateSize() {
        return 4;
    }

    public final void readState(Vector vector) {
        // Order must match writeState: lastAngle, turns, reversed, branch. Integers are stored as
        // the real parts of Complex values. Setting initialized makes the next compute continue
        // from lastAngle.
        lastAngle.assign((Complex) vector.elementAt(0));
        turns.value = (int) ((Complex) vector.elementAt(1)).re;
        reversed = ((Boolean) vector.elementAt(2)).booleanValue();
        branch = (int) ((Complex) vector.elementAt(3)).re;
        initialized = true;
    }

    public final void writeState(Vector vector) {
        // Vector stores the lastAngle object itself, so later changes to lastAngle show up in the
        // vector.
        vector.addElement(lastAngle);
        vector.addElement(new Complex(turns.value, 0.0));
        vector.addElement(new Boolean(reversed));
        vector.addElement(new Complex(branch, 0.0));
    }

    public final void saveState(CurveTool store, Context log) {
        super.saveState(store, log);
        // turns and lastAngle go to both store and log, and restoreState reads them back in the
        // same order.
        store.attach(turns);
        log.add(turns);
        store.attach(lastAngle);
        log.add(lastAngle);
    }

    public final void restoreState(CurveTool store, Context log) {
        super.restoreState(store, log);
        store.detach(turns);
        log.remove(turns);
        store.detach(lastAngle);
        log.remove(lastAngle);
    }
}
