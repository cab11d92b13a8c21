/*
 * Shape element that derives two BiQuaternion values from entries of shapeA. It reuses three
 * scratch Complex fields and lazily created shapeC and shapeD objects, and negates the C value
 * when shapeA is a reflection. transformPoint multiplies a copy of a point by shapeA.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class CurveElement extends ShapeBase {
	/**
	 * transformPoint returns this same vector each time, so a later call overwrites the earlier
	 * result; callers copy it to keep it.
	 */
	public Vec resultVec = new Vec();
	public Complex tmpC1 = new Complex();
	public Complex tmpC2 = new Complex();
	public Complex tmpC3 = new Complex();

	/**
	 * Returns -1 for a reflection and 1 otherwise; getShapeC scales by this.
	 */
	public final int getScale() {
		return  (  shapeA.isReflection() ?
			-1 :
			1
		);
	}

	/**
	 * Recomputes into the cached object on every call, so a returned reference changes after the
	 * next call.
	 */
	public final BiQuaternion getShapeD() {
		if (shapeD == null) {
			shapeD = new BiQuaternion();
		}
	
		tmpC1.setComponents(shapeA.re11, shapeA.im11);
		tmpC2.setComponents(shapeA.re31, shapeA.im31);
		tmpC3.setComponents(shapeA.re33, shapeA.im33);

		shapeD.assignFromComplexes(
			tmpC1, tmpC2, Complex.ZERO, 
			Complex.ZERO, tmpC3, Complex.ZERO,
			Complex.ZERO, Complex.ZERO, Complex.ZERO
		);
		return shapeD;
	}

	public final BiQuaternion getShapeC() {
		int scale = getScale();
		
		if (shapeC == null) {
			shapeC = new BiQuaternion();
		}

		tmpC1.setComponents(shapeA.re12, shapeA.im12);
		tmpC2.setComponents(shapeA.re32, shapeA.im32);
		tmpC3.setComponents(shapeA.re33, shapeA.im33);

		shapeC.assignFromComplexes(
			tmpC1, tmpC2, Complex.ZERO, 
			Complex.ZERO, Complex.ZERO, Complex.ZERO,
			Complex.ZERO, Complex.ZERO, Complex.ZERO
		);
		shapeC.scale((double)scale);

		return shapeC;
	}

	public final Vec transformPoint(Vec p) {
		resultVec.assign(p).multiply(shapeA);
		return resultVec;
	}

	public CurveElement() { 
	}
    
	public final boolean isSelectable() {
		return shapeA.kind != 0;
	}

	public final void attachTo(CurveTool el) {
		el.attach(shapeA);
		el.attach(shapeB);
	}

	public final void detachFrom(CurveTool el) {
		el.detach(shapeA);
		el.detach(shapeB);
	}

	public final DrawableElement acceptVisitor(ViewFactory v) {
		return v.visit(this);
	}
}
