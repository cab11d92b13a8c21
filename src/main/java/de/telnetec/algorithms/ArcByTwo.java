/*
 * Builds an arrow-shaped arc from two input points: the first gives the start, the second the
 * middle, and the end point is computed by a private chain of helper constructions. The chain runs
 * in order: midpoint of the inputs, the line through them, a circle around the midpoint whose
 * parameter is anchor, the perpendicular to that line through the midpoint, and the circle–line
 * intersection. setElements builds the chain and stores it in steps, and the lifecycle methods
 * pass each call on to the steps in that order. Dragging edits anchor: endDrag computes
 * dragTarget, and scale or refresh2 then write anchor and push it into radiusCircle.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.ArrowElement;
import app.geometry.CircleElement;
import app.geometry.ElementStore;
import app.geometry.BiQuaternion;
import app.geometry.Context;
import app.geometry.CurveTool;
import app.geometry.ElementContainer;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.LineElement;
import app.geometry.DragTarget;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
   Arc through two given points.
   The third point of the arc is the intersection of a circle around the
   midpoint of the two points, built with the anchor value, and the
   perpendicular to the line through the two points.
*/
public class ArcByTwo extends Arc implements Definable, DragTarget {
    /**
     * Circle helper whose complex parameter is anchor; scale and refresh2 set it again after every
     * change to anchor.
     */
    private CircleByFixedRadius radiusCircle;
    /**
     * Last step of the chain; its first output is the computed end point of the arc.
     */
    private ElementContainer intersection;
    /**
     * Order matters, because each step reads outputs made by earlier steps; every loop below walks
     * the steps front to back.
     */
    private ElementContainer[] steps;
    /**
     * Line through the two inputs, read by endDrag as the line to reflect across.
     */
    private LineElement joinLine;
    private FreePointElement resultPoint;

    /**
     * Last position passed to moveTo, read by endDrag in the reflection branch.
     */
    private Vec dragVector = new Vec();
    /**
     * Set by beginDrag and cleared by moveTo; endDrag uses it to choose between perturbing and
     * reflecting.
     */
    private boolean dragging;
    /**
     * dragStart and dragTarget are the two ends of the interpolation that scale performs on
     * anchor.
     */
    private Complex dragStart = new Complex();
    private Complex dragTarget = new Complex();

    // value handed to radiusCircle:
    private Complex anchor = new Complex();

    /**
     * The context is fixed to euclidean, and anchor starts at Complex.ONE until a drag changes it.
     */
    public ArcByTwo() {
        ((AlgorithmBase) this).context = GeometryBase.euclidean;
        pointD = GeometryBase.euclidean.getStart();
        pointE = GeometryBase.euclidean.getEnd();
        anchor.set(Complex.ONE);
    }

    public final void reset() {}

    /**
     * Replaces outputs on every call. If setElements has already run, the arrow is wired here;
     * otherwise setElements wires it later, so either call order works.
     */
    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new ArrowElement()};
        conicOutput = ((CircleElement)outputs[0]).center;
        outputs[0].construction = this;
        ((ArrowElement)outputs[0]).showHead = true;
        
        // startPoint stays null until setElements has run, so the arrow vectors are assigned only
        // once inputs exist.
        if (startPoint != null) {
            ((ArrowElement)outputs[0]).startVec = startPoint;
            ((ArrowElement)outputs[0]).endVec   = endPoint;
            ((ArrowElement)outputs[0]).midVec   = midPoint;
        }
        return outputs;
    }

    /**
     * Precondition: elements holds at least two FreePointElements, used as start and middle. The
     * array is cloned, so later edits to the caller's array do not reach inputs.
     */
    public final void setElements(final PGElement[] elements) {
        inputs = (PGElement[])elements.clone();
        startPoint = ((FreePointElement)inputs[0]).coords2;
        midPoint   = ((FreePointElement)inputs[1]).coords2;
        
        // endPoint here is still whatever was set before; it is replaced once the chain below has
        // been computed.
        if ((outputs != null) && (outputs[0] != null)) {
            ((ArrowElement)outputs[0]).startVec = startPoint;
            ((ArrowElement)outputs[0]).endVec   = endPoint;
            ((ArrowElement)outputs[0]).midVec   = midPoint;
        }
        // midpoint of the two input points:
        final Mid experimentMid = new Mid();
        // Each helper is configured in the same order: setContext, then setElements, then
        // getOutputElements. That order makes its outputs exist before the next helper reads them.
        experimentMid.setContext(GeometryBase.euclidean);
        experimentMid.setElements(new PGElement[]{inputs[0], inputs[1]});
        experimentMid.getOutputElements();

        /*
        The line through the two input points:
        */
        final Join experimentJoin = new Join();
        experimentJoin.setContext(GeometryBase.euclidean);
        experimentJoin.setElements(new PGElement[]{inputs[0], inputs[1]});
        experimentJoin.getOutputElements();
        joinLine = (LineElement)experimentJoin.outputs[0];
        
        // Circle centred on the midpoint output, with anchor as its parameter.
        radiusCircle = new CircleByFixedRadius();
        radiusCircle.setContext(GeometryBase.euclidean);
        radiusCircle.setElements(new PGElement[]{experimentMid.outputs[0]});
        radiusCircle.setComplex(anchor);
        radiusCircle.getOutputElements();
        
        // Perpendicular to the joining line through the midpoint; the arc's third point must lie
        // on it.
        final Orthogonal orthogonal = new Orthogonal();
        orthogonal.setContext(GeometryBase.euclidean);
        orthogonal.setElements(new PGElement[]{experimentJoin.outputs[0], experimentMid.outputs[0]});
        orthogonal.getOutputElements();
        
        // Intersecting the anchor circle with the perpendicular yields the end point.
        intersection = new IntersectionConicLine();
        intersection.setContext(GeometryBase.euclidean);
        
        intersection.setElements(new PGElement[]{radiusCircle.outputs[0], orthogonal.outputs[0]});
        
        intersection.getOutputElements();

        steps = new ElementContainer[]{
            experimentMid, 
            experimentJoin, 
            radiusCircle,
            orthogonal,
            intersection
        };
        // One reset and refresh pass in dependency order, so each step computes from outputs its
        // predecessors have just updated.
        for (int i=0; i<steps.length; i++) {
            final ElementContainer arg = steps[i];
            arg.reset();
            arg.refresh();
            arg.getArgumentCount();
        }
        // endPoint is the same Vec object as the intersection output's coords2, so later
        // recomputation of the chain moves the arc end without rebinding.
        resultPoint = (FreePointElement)intersection.getOutput()[0];
        endPoint = resultPoint.coords2;
        if ((outputs != null) && (outputs[0] != null)) {
            ((ArrowElement)outputs[0]).endVec = endPoint;
        }
        
    }

    public final boolean isDefinable(final ElementStore cd) {
        // Definable only from exactly two points.
        return ((cd.countPoints() == 2) ? true : false);
    }

    /**
     * anchor is the single extra parameter, matching getExtraInputCount returning 1.
     */
    public final void addExtraParams(Vector v) {
        v.addElement(anchor);
    }
    
    public final int getExtraInputCount() {
        return 1;
    }

    public final void fromDefinition(final ElementStore cd) {
        setElements(new PGElement[]{cd.getPoint(0), cd.getPoint(1)});
    }
    
    public final int getResultCount() {
        return 1;
    }

    /**
     * Steps are attached first, then anchor is attached to both the tool and the context, and
     * finally the superclass runs; detachFrom mirrors this sequence.
     */
    public final void attachTo(CurveTool nConicOperation, Context g) {
        for (int i=0; i<steps.length; i++) {
            final ElementContainer el = steps[i];
            el.attachTo(nConicOperation, g);
        }
        nConicOperation.attach(anchor);
        g.add(anchor);
        super.attachTo(nConicOperation, g);
    }

    public final void detachFrom(CurveTool nConicOperation, Context g) {
        for (int i=0; i<steps.length; i++) {
            final ElementContainer el = steps[i];
            el.detachFrom(nConicOperation, g);
        }
        nConicOperation.detach(anchor);
        g.remove(anchor);
        super.detachFrom(nConicOperation, g);
    }

    public final void updateDisplay() {
        for (int i=0; i<steps.length; i++) {
            final ElementContainer el = steps[i];
            el.updateDisplay();
        }
    }
    
    public final void refresh() {
        for (int i=0; i<steps.length; i++) {
            final ElementContainer arg = steps[i];
            arg.refresh();
        }
    }

    /**
     * Stops at the first step that reports a non-zero count and returns that count, skipping later
     * steps and the end-point rebinding. Only when every step reports 0 is the end point rebound
     * and super.reset run.
     */
    public final int getArgumentCount() {
        int argc;
        for (int i=0; i<steps.length; i++) {
            final ElementContainer arg = steps[i];
            arg.reset();
            argc = arg.getArgumentCount();
            if (argc!=0) {
                return argc;
            }
        }
        resultPoint = (FreePointElement)intersection.getOutput()[0];
        endPoint = resultPoint.coords2;
        
        super.reset();
        return 0;
    }

    /**
     * Clearing dragging here means an endDrag without a later beginDrag takes the reflection
     * branch.
     */
    public final void moveTo(PGElement el, Vec v) {
        dragVector.set(v);
        dragging = false;
    }
    
    public final void beginDrag() {
        dragging = true;
    }
    
    /**
     * With dragging set, the target is dragStart perturbed by 0.02. Otherwise dragVector is
     * reflected across joinLine into dragTarget, and two orientation tests may flip its sign.
     */
    public final void endDrag() {
        dragStart.set(anchor);
        if (dragging) {
            dragTarget.set(dragStart).perturb(0.02);
        } else {
            ((AlgorithmBase) this).context.evaluateReflected(joinLine.coords2, dragVector, dragTarget);
            /*
              Adjust the sign of the target by the orientation of start point,
              dragged position and mid point, and then by the orientation of
              start point, end point and mid point.
            */
            startPoint.normalize();
            // These calls normalize the shared start, end and mid vectors in place before their
            // re1/re2 components are read into the matrices.
            endPoint.normalize();
            midPoint.normalize();
            dragVector.normalize();
            // The matrix holds the x row, the y row and a row of ones for start, drag position and
            // mid point. A negative determinant flips dragTarget; if both tests come out negative,
            // the two flips cancel.
            final BiQuaternion matrix1 = new BiQuaternion
                (startPoint.re1, dragVector.re1, midPoint.re1,
                 startPoint.re2, dragVector.re2, midPoint.re2,
                 1.0, 1.0, 1.0);
            dragTarget.scale(matrix1.determinantReal() < 0.0 ? -1.0 : 1.0);
            // The same matrix is refilled with the end point in place of the drag position for the
            // second sign test.
            matrix1.setFromPoints
                (startPoint.re1, endPoint.re1, midPoint.re1,
                 startPoint.re2, endPoint.re2, midPoint.re2);
            dragTarget.scale(matrix1.determinantReal() < 0.0 ? -1.0 : 1.0);
        }
    }
    
    /**
     * anchor moves between dragStart and dragTarget by the factor scale, then the circle receives
     * it so the end point follows on the next refresh.
     */
    public final void scale(Complex scale) {
        anchor.interpolate(dragStart, dragTarget, scale);
        radiusCircle.setComplex(anchor);
    }
    
    public final void refresh2() {
        anchor.set(dragTarget);
        radiusCircle.setComplex(anchor);
    }

    /**
     * A match requires another ArcByTwo with equal inputs in the same order; swapped inputs do not
     * match.
     */
    public final boolean accepts(ElementContainer other) {
        if ((other instanceof ArcByTwo)
            && (other.getElements()[0].equals(inputs[0]))
            && (other.getElements()[1].equals(inputs[1]))) {
            return true;
        }
        return false;
    }
}
