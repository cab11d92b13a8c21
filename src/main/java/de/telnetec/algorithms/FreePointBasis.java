/*
 * Works like a free point whose stored coordinates live in a basis taken from the binding's start
 * and end. reset maps pointVec through the end quaternion to get the output. moveTo and endDrag
 * map screen values back through the start quaternion. setElements must run first to fetch both
 * quaternions.
 */
package de.telnetec.algorithms;

import app.geometry.ActionTarget;
import app.geometry.BasisPG;
import app.geometry.GeometryFormatter;
import app.geometry.BiQuaternion;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class FreePointBasis extends FreePoint implements ActionTarget {

	public FreePointBasis() {
		new Vec();
	}

	@Override
	public final void reset() {
		pointGeo.coords2.set(pointVec);
		// Applies basisB on the way out, while moveTo and endDrag apply basisA on the way back.
		pointGeo.coords2.multiply(basisB);
		pointGeo.coords2.normalize();
		pointGeo.coords2.flags = 0;
	}

	/**
	 * Set only by setElements from the binding, which canAccept sets from the BasisPG argument.
	 */
	private BiQuaternion basisA, basisB;

	@Override
	public final void setElements(PGElement gs[]) {
		// Clones the array so later writes to gs leave inputs unchanged; with no binding the reads
		// throw, the error is printed, and both bases stay null.
		this.inputs = gs.clone();
		try {
			basisA = binding.start;
			basisB = binding.end;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void endDrag() {
		oldPoint.set(pointGeo.coords2).multiply(basisA).normalize();

		if (dragged) {
			newPoint.set(oldPoint).perturb(0.02);
		} else {
			newPoint.set(dragVector);
		}
	}

	@Override
	public final void moveTo(PGElement me, Vec xy) {
		dragVector.set(xy).multiply(basisA).normalize();
		dragged = false;
	}

	@Override
	public final String getLabelFor(GeometryFormatter gf) {
		StringBuffer b = new StringBuffer();
		// The label joins the binding name and the raw pointVec with a semicolon, for example
		// name;coords, with no outer characters stripped.
		b.append(binding.getNameOrUnderscore());
		b.append(";");
		b.append(pointVec.toDefaultString());
		return b.toString();
	}
}
