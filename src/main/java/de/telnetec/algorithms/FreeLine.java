/*
 * Keeps a free line's defining vector in lineVec and copies it into a single LineElement output on
 * reset, passing it through the binding's inverse start transform when a binding is set. A drag
 * runs beginDrag, then any number of moveTo calls, then endDrag. endDrag fixes oldPoint from the
 * current output and newPoint from the last drag target. scale and refresh2 then rebuild lineVec
 * from those two vectors. attachTo and detachFrom register lineVec with the curve tool and
 * context, and setExtraArgs and addExtraParams pass it as the one extra parameter.
 */
package de.telnetec.algorithms;

import app.geometry.ActionTarget;
import app.geometry.ElementContainer;
import app.geometry.CurveTool;
import app.geometry.AlgorithmBase;
import app.geometry.GeometryFormatter;
import app.geometry.Context;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class FreeLine extends AlgorithmBase implements ActionTarget {

	/**
	 * Created by getOutputElements, so that call must come before reset, endDrag or getLabelFor,
	 * which all read its coords2.
	 */
	public LineElement lineGeo;
	public Vec lineVec = new Vec();
	public Vec oldPoint = new Vec();
	public Vec newPoint = new Vec();

	/**
	 * The flags are cleared after the copy, so no flag state survives on the output; normalizing
	 * happens only on the bound path.
	 */
	public final void reset() {
		lineGeo.coords2.set(lineVec);
		if (binding != null) {
			binding.inverseTransformStartVec(lineGeo.coords2);
			lineGeo.coords2.normalize();
		}
		lineGeo.coords2.flags = 0;
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new LineElement();
		lineGeo = (LineElement) outputs[0];
		outputs[0].construction = this;
		return outputs;
	}

	/**
	 * Both oldPoint and newPoint are set by endDrag, so the result depends on the last finished
	 * drag.
	 */
	public final void scale(Complex scale) {
		lineVec.interpolate(oldPoint, newPoint, scale);
		lineVec.normalize();
	}

	public final void refresh2() {
		lineVec.set(newPoint);
	}

	public Vec dragVector = new Vec();
	public boolean dragged = false;

    @Override
	public final void moveTo(PGElement me, Vec xy) {
		// Maps the target with the inverse end transform, while reset maps with the inverse start
		// transform.
		if (binding != null) {
			dragVector.set(xy);
			binding.inverseTransformEndVec(dragVector).normalize();
		} else {
			dragVector.set(xy).normalize();
		}
		// Clearing dragged tells endDrag that a real target exists in dragVector.
		dragged = false;
	}

    @Override
	public final void endDrag() {
		if (binding != null) {
			oldPoint.set(lineGeo.coords2);
			binding.inverseTransformEndVec(oldPoint).normalize();
		} else {
			oldPoint.set(lineGeo.coords2);
		}

		// dragged is still true only if no moveTo came after beginDrag; newPoint then comes from
		// oldPoint with perturb(0.02) instead of a stale dragVector.
		if (dragged) {
			newPoint.set(oldPoint).perturb(0.02);
		} else {
			newPoint.set(dragVector);
		}
	}

    @Override
	public final void beginDrag() {
		dragged = true;
	}

	public final void attachTo(CurveTool ct, Context g) {
		super.attachTo(ct, g);
		ct.attach(lineVec);
		g.add(lineVec);
	}

	public final void detachFrom(CurveTool ct, Context g) {
		super.detachFrom(ct, g);
		ct.detach(lineVec);
		g.remove(lineVec);
	}

    @Override
	public final int getExtraInputCount() {
		return 1;
	}

	public final void setExtraArgs(Vector v) {
		// v must hold a Vec at index 0: an empty vector throws on elementAt and another type fails
		// the cast.
		lineVec.set((Vec) v.elementAt(0));
	}

	public final void addExtraParams(Vector v) {
		v.addElement(lineVec);
	}

    @Override
	public final String getLabelFor(GeometryFormatter gf) {
		String s = lineGeo.coords2.toDefaultString();
		// Drops the first and last character, so the default string needs at least two characters
		// or substring throws.
		return s.substring(1, s.length() - 1);
	}

	public final boolean accepts(ElementContainer pg) {
		return (pg instanceof FreeLine);
	}
}
