/*
 * Keeps a free point's coordinates in pointVec and writes them into a single FreePointElement
 * output on reset, passing them through the binding's end transform when one is set. Dragging
 * follows the same order as for a free line: beginDrag, moveTo, then endDrag. The pointer target
 * and the current output are mapped back with the start transform into dragVector and oldPoint.
 * scale and refresh2 then rebuild pointVec from oldPoint and newPoint. reset, moveTo, endDrag and
 * getLabelFor are left non-final so that a subclass can swap in its own coordinate mapping.
 */
package de.telnetec.algorithms;

import app.geometry.ActionTarget;
import app.geometry.ElementContainer;
import app.geometry.CurveTool;
import app.geometry.AlgorithmBase;
import app.geometry.GeometryFormatter;
import app.geometry.Context;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class FreePoint extends AlgorithmBase implements ActionTarget {

	/**
	 * Set by getOutputElements; reset, endDrag and getLabelFor dereference it, so outputs must be
	 * created first.
	 */
	public FreePointElement pointGeo;
	public Vec pointVec = new Vec();
	public Vec oldPoint = new Vec();
	public Vec newPoint = new Vec();

	public void reset() {
		// Copies pointVec rather than sharing it, so later changes to the output do not feed back
		// into the stored parameter.
		pointGeo.coords2.set(pointVec);
		if (binding != null) {
			binding.transformEndVec(pointGeo.coords2);
			pointGeo.coords2.normalize();
		}
		// Clears any flags on the output after every reset, whether or not a binding is set.
		pointGeo.coords2.flags = 0;
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new FreePointElement();
		pointGeo = (FreePointElement) outputs[0];
		outputs[0].construction = this;
		return outputs;
	}

	public final void scale(Complex scale) {
		// Derives pointVec from the two endDrag vectors under the given parameter and
		// renormalizes, so repeated calls with new parameters always start from the same pair.
		pointVec.interpolate(oldPoint, newPoint, scale);
		pointVec.normalize();
	}

	public final void refresh2() {
		pointVec.set(newPoint);
	}

	public Vec dragVector = new Vec();
	public boolean dragged = false;

	public void moveTo(PGElement me, Vec xy) {
		if (binding != null) {
			dragVector.set(xy);
			// Maps into the stored frame with the start transform, the opposite direction from
			// reset's end transform.
			binding.transformStartVec(dragVector).normalize();
		} else {
			dragVector.set(xy).normalize();
		}
		dragged = false;
	}

	public void endDrag() {
		if (binding != null) {
			oldPoint.set(pointGeo.coords2);
			binding.transformStartVec(oldPoint).normalize();
		} else {
			oldPoint.set(pointGeo.coords2);
		}

		// With no move since beginDrag, newPoint comes from oldPoint via perturb(0.02). Otherwise it
		// takes the last drag position.
		if (dragged) {
			newPoint.set(oldPoint).perturb(0.02);
		} else {
			newPoint.set(dragVector);
		}
	}

	public final void beginDrag() {
		dragged = true;
	}

	public final void attachTo(CurveTool ct, Context g) {
		super.attachTo(ct, g);
		ct.attach(pointVec);
		g.add(pointVec);
	}

	public final void detachFrom(CurveTool ct, Context g) {
		super.detachFrom(ct, g);
		ct.detach(pointVec);
		g.remove(pointVec);
	}

	public final int getExtraInputCount() {
		return 1;
	}

	public final void setExtraArgs(Vector v) {
		// Requires a Vec at index 0; an empty vector or another element type throws.
		pointVec.set((Vec) v.elementAt(0));
	}

	public final void addExtraParams(Vector v) {
		v.addElement(pointVec);
	}

	public String getLabelFor(GeometryFormatter gf) {
		String s = pointGeo.coords2.toDefaultString();
		// Needs a default string of at least two characters, since the first and last are cut off.
		return s.substring(1, s.length() - 1);
	}

	@Override
	public final boolean accepts(ElementContainer pg) {
		return (pg instanceof FreePoint);
	}
}
