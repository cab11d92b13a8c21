/*
 * Builds one derived element by mapping a partner element through a primary transform element,
 * either curve-based, with two BiQuaternion frames, or affine, through a point-mapping method.
 * `classify` turns the element classes into two codes: `elementType` for the partner's kind and
 * `transformKind` for the primary's kind. Both codes steer every other method. The expected order
 * is: `isDefinable` picks `elementType`, `fromDefinition`/`setElements` store the inputs and
 * frames, `getOutputElements` allocates a matching output, and `reset` recomputes that output from
 * the partner. Under the affine transform, lines, circles and segments are refitted as conics
 * through three mapped points by `computeTransform`.
 */
package de.telnetec.algorithms;

import app.geometry.AffineShape;
import app.geometry.AlgorithmBase;
import app.geometry.ArrowElement;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.Context;
import app.geometry.CurveElement;
import app.geometry.CurveTool;
import app.geometry.Directed;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.LineElement;
import app.geometry.PolyElement;
import app.geometry.Positioned;
import app.geometry.SegmentElement;
import app.geometry.ShapeBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Both type codes start at -1 and are filled in lazily by whichever method first needs them, so
 * most methods first check for -1 before switching.
 */
public class Transform extends AlgorithmBase implements Definable, Directed {

	/**
	 * Only the segment type (4) reports itself as closed; every other type, including an
	 * unclassified one, returns false.
	 */
	public final boolean isClosed() {
		if (elementType == 4) {
			return true;
		}
		return false;
	}

	public final Vec getCenter() {
		if (elementType == 4) {
			// For a segment, the output's start vector serves as the center and its end vector as
			// the direction; every other type yields Vec.ZERO.
			return ((SegmentElement) outputs[0]).startVec;
		}
		return Vec.ZERO;
	}

	public final Vec getDirection() {
		if (elementType == 4) {
			return ((SegmentElement) outputs[0]).endVec;
		}
		return Vec.ZERO;
	}

	/**
	 * Taken from a curve-based primary. In `reset`, frameA moves point-like vectors and frameB
	 * moves line coordinates and conic centers.
	 */
	public BiQuaternion frameA;
	public BiQuaternion frameB;
	/**
	 * Always the same object as inputs[1]; `setElements` and `setPartner` keep the two in step.
	 */
	public PGElement partner;
	// 0 point, 1 line, 2 circle, 3 polygon, 4 segment, 5 arrow
	public int elementType = -1;

	/**
	 * The checks are not exclusive, so when an element matches several of these classes, the last
	 * matching check decides the code.
	 */
	public final void classify(PGElement element) {
		if (element instanceof FreePointElement) {
			elementType = 0;
		}
		if (element instanceof LineElement) {
			elementType = 1;
		}
		if (element instanceof CircleElement) {
			elementType = 2;
		}
		if (element instanceof PolyElement) {
			elementType = 3;
		}
		if (element instanceof SegmentElement) {
			elementType = 4;
		}
		if (element instanceof ArrowElement) {
			elementType = 5;
		}
		// These two checks change only `transformKind`, so the same method can classify either a
		// partner or a primary.
		if (element instanceof AffineShape) {
			transformKind = 2;
		}
		if (element instanceof CurveElement) {
			transformKind = 1;
		}
	}

	// 1 curve-based transform, 2 affine transform
	public int transformKind = -1;

	// Combines the three points with the geometry's two reference points into target.
	public final void computeTransform(Vec startA, Vec endA, Vec centerA, BiQuaternion target) {
		startVec.set(0.0, 1.0, 1.0, 0.0, 0.0, 0.0);
		endVec.set(0.0, -1.0, 1.0, 0.0, 0.0, 0.0);

		// The two reference points come from the style of the primary's construction. They
		// overwrite the constants set just above.
		Positioned style = (Positioned) inputs[0].construction.getStyle();
		startVec.assign(style.getStart());
		endVec.assign(style.getEnd());

		// Two products of cross-product pairs are built from the three given points plus startVec,
		// giving productFrame and tmpFrame.
		mulB.cross(endA, centerA);
		mulA.cross(startA, startVec);
		productFrame.assignProduct(mulB, mulA);
		diffA.cross(startA, endA);
		diffB.cross(centerA, startVec);
		tmpFrame.assignProduct(diffA, diffB);
		workB.assign(endVec);
		workB.multiply(tmpFrame);
		// Each frame is weighted by a scalar taken from the other frame against endVec, with
		// complexA negated. This cross weighting makes the two weighted terms cancel at endVec
		// when they are summed below.
		complexA.setFromVecProduct(endVec, workB);
		complexA.negate();
		workA.assign(endVec);
		workA.multiply(productFrame);
		complexB.setFromVecProduct(endVec, workA);
		productFrame.multiplyComplex(complexA);
		tmpFrame.multiplyComplex(complexB);
		productFrame.add3(tmpFrame);
		productFrame.doubleAndShuffle();
		target.assign(productFrame);
		// The combined frame is inverted before callers use it; `reset` inverts the copy again
		// when it stores it as a circle center.
		target.invert();

	}

	public final void reset() {
		// If `getOutputElements` has not yet fixed the type, it is classified from the output
		// element itself.
		if (elementType == -1)
			classify(outputs[0]);
		// Curve branch: each output part is copied from the matching part of the partner,
		// multiplied by a frame and normalized.
		if (transformKind == 1) {
			switch (elementType) {
			case 0:
				((FreePointElement) outputs[0]).coords2.assign(((FreePointElement) partner).coords2).multiply(frameA).normalize();
				break;
			case 1:
				((LineElement) outputs[0]).coords2.assign(((LineElement) partner).coords2).multiply(frameB).normalize();
				break;
			// The partner's center is wrapped between frameB with its blocks transposed and frameB
			// itself, with inversions between the steps. The result is built in place in the
			// output's center.
			case 2:
				((CircleElement) outputs[0]).center.assign(frameB).transposeBlocks().invert();
				((CircleElement) outputs[0]).center.multiply(((CircleElement) partner).center).invert();
				((CircleElement) outputs[0]).center.multiply(frameB).invert();
				break;
			// An arrow output is treated both as a circle, whose center is wrapped with frameB as
			// above, and as three point vectors moved by frameA.
			case 5:
				((CircleElement) outputs[0]).center.assign(frameB).transposeBlocks();
				((CircleElement) outputs[0]).center.multiply(((CircleElement) partner).center).multiply(frameB).invert();
				((ArrowElement) outputs[0]).startVec.assign(((ArrowElement) partner).startVec).multiply(frameA).normalize();
				((ArrowElement) outputs[0]).endVec.assign(((ArrowElement) partner).endVec).multiply(frameA).normalize();
				((ArrowElement) outputs[0]).midVec.assign(((ArrowElement) partner).midVec).multiply(frameA).normalize();
				break;
			case 3:
				// Vertices are paired by index. The loop runs over the output's size, so the
				// partner must still have at least that many vertices.
				Vector elHere = ((PolyElement) outputs[0]).elements;
				Vector elThere = ((PolyElement) inputs[1]).elements;
				for (int i = 0; i < elHere.size(); i++) {
					((FreePointElement) elHere.elementAt(i)).coords2.assign(((FreePointElement) elThere.elementAt(i)).coords2).multiply(frameA).normalize();
				}
				break;
			// The segment's line coordinates move with frameB, while its start, end and midpoint
			// move with frameA.
			case 4:
				((SegmentElement) outputs[0]).coords2.assign(((SegmentElement) partner).coords2).multiply(frameB).normalize();
				((SegmentElement) outputs[0]).startVec.assign(((SegmentElement) partner).startVec).multiply(frameA).normalize();
				((SegmentElement) outputs[0]).endVec.assign(((SegmentElement) partner).endVec).multiply(frameA).normalize();
				((SegmentElement) outputs[0]).midpoint.assign(((SegmentElement) partner).midpoint).multiply(frameA).normalize();
				break;
			}
			return;
		}
		// Affine branch: points go through the primary's transformPoint. Lines and conics are
		// resampled at three points and refitted by computeTransform.
		if (transformKind == 2) {
			switch (elementType) {
			case 0:
				((FreePointElement) outputs[0]).coords2.assign(((AffineShape) inputs[0]).transformPoint(((FreePointElement) partner).coords2)).normalize();
				break;
			case 1:
				// Three points are sampled on the line, mapped, and then fitted into a conic
				// frame. An affine-mapped line is therefore stored as a CircleElement center.
				pointA.pointOnLine(((LineElement) partner).coords2);
				pointB.pointOnLine(((LineElement) partner).coords2);
				pointC.pointOnLine(((LineElement) partner).coords2);
				resultA.assign(((AffineShape) inputs[0]).transformPoint(pointA)).normalize();
				resultB.assign(((AffineShape) inputs[0]).transformPoint(pointB)).normalize();
				resultC.assign(((AffineShape) inputs[0]).transformPoint(pointC)).normalize();
				computeTransform(resultA, resultB, resultC, outFrame);
				((CircleElement) outputs[0]).center.assign(outFrame).invert();
				break;
			case 2:
				pointA.pointOnConic(((CircleElement) partner).center);
				pointB.pointOnConic(((CircleElement) partner).center);
				pointC.pointOnConic(((CircleElement) partner).center);
				resultA.assign(((AffineShape) inputs[0]).transformPoint(pointA)).normalize();
				resultB.assign(((AffineShape) inputs[0]).transformPoint(pointB)).normalize();
				resultC.assign(((AffineShape) inputs[0]).transformPoint(pointC)).normalize();
				computeTransform(resultA, resultB, resultC, outFrame);
				((CircleElement) outputs[0]).center.assign(outFrame).invert();
				break;
			// The arrow's three vectors are mapped first and then passed to computeTransform to
			// rebuild the conic frame for its center.
			case 5:
				((ArrowElement) outputs[0]).startVec.assign(((AffineShape) inputs[0]).transformPoint(((ArrowElement) partner).startVec)).normalize();
				((ArrowElement) outputs[0]).endVec.assign(((AffineShape) inputs[0]).transformPoint(((ArrowElement) partner).endVec)).normalize();
				((ArrowElement) outputs[0]).midVec.assign(((AffineShape) inputs[0]).transformPoint(((ArrowElement) partner).midVec)).normalize();
				computeTransform(((ArrowElement) outputs[0]).startVec, ((ArrowElement) outputs[0]).endVec, ((ArrowElement) outputs[0]).midVec, outFrame);
				((CircleElement) (ArrowElement) outputs[0]).center.assign(outFrame).invert();
				break;
			// The partner's midpoint goes into endVec and its endVec into midVec, so
			// computeTransform receives the points in the order start, midpoint, end.
			case 4:
				((ArrowElement) outputs[0]).startVec.assign(((AffineShape) inputs[0]).transformPoint(((SegmentElement) partner).startVec)).normalize();
				((ArrowElement) outputs[0]).endVec.assign(((AffineShape) inputs[0]).transformPoint(((SegmentElement) partner).midpoint)).normalize();
				((ArrowElement) outputs[0]).midVec.assign(((AffineShape) inputs[0]).transformPoint(((SegmentElement) partner).endVec)).normalize();
				computeTransform(((ArrowElement) outputs[0]).startVec, ((ArrowElement) outputs[0]).endVec, ((ArrowElement) outputs[0]).midVec, outFrame);
				((CircleElement) (ArrowElement) outputs[0]).center.assign(outFrame).invert();
				break;
			}
			return;
		}
	}

	/**
	 * Scratch vectors for the affine branch of `reset`, reused on every call.
	 */
	public Vec pointA = new Vec();
	public Vec pointB = new Vec();
	public Vec pointC = new Vec();
	public Vec resultA = new Vec();
	public Vec resultB = new Vec();
	public Vec resultC = new Vec();

	/**
	 * The array is cloned, so later changes to the caller's array do not reach inputs.
	 */
	public final void setElements(PGElement[] elements) {
		this.inputs = (PGElement[]) elements.clone();
		if (transformKind == -1)
			classify(inputs[0]);
		// Any exception while the frames are fetched is printed and swallowed. In that case
		// partner and the frames keep their earlier values.
		try {
			if (transformKind == 1) {
				frameA = ((CurveElement) inputs[0]).getShapeA();
				frameB = ((CurveElement) inputs[0]).getShapeB();
				partner = inputs[1];
			} else if (transformKind == 2) {
				AffineShape as = ((AffineShape) inputs[0]);
				as.getShapeD();
				as.getShapeC();
				partner = inputs[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the partner and `elementType` are updated; existing outputs are not reallocated to fit
	 * a new type.
	 */
	public final void setPartner(PGElement element) {
		this.inputs[1] = element;
		partner = inputs[1];
		classify(inputs[1]);
	}

	/**
	 * The primary is classified before it is stored. Unlike `setElements`, this method lets any
	 * exception from fetching the frames propagate.
	 */
	public final void setPrimary(PGElement element) {
		classify(element);
		inputs[0] = element;
		if (transformKind == 1) {
			frameA = ((CurveElement) inputs[0]).getShapeA();
			frameB = ((CurveElement) inputs[0]).getShapeB();
		} else {
			if (transformKind == 2) {
				AffineShape as = ((AffineShape) inputs[0]);
				as.getShapeD();
				as.getShapeC();
			}
		}
	}

	/**
	 * `elementType` is classified from the partner before `transformKind` is classified from the
	 * primary. Classifying the primary can still overwrite `elementType` if the primary matches
	 * one of the element classes.
	 */
	public final PGElement[] getOutputElements() {
		if (elementType == -1)
			classify(inputs[1]);
		if (transformKind == -1)
			classify(inputs[0]);
		// The style class is compared with getClass(), so only that exact class marks the output
		// as euclidean; subclasses do not match.
		GeometryBase si = inputs[0].construction.getStyle();
		switch (elementType) {
		case 0:
			outputs = new PGElement[] { new FreePointElement() };
			break;
		case 1:
			if (transformKind == 1) {
				outputs = new PGElement[] { new LineElement() };
			}
			if (transformKind == 2) {
				outputs = new PGElement[] { new CircleElement() };
				((CircleElement) outputs[0]).euclidean = si.getClass() == (mcClass == null ? (mcClass = loadClass("de.telnetec.geometry.Euclidean")) : mcClass);
			}
			break;
		// Under a curve transform, each geometry flag is set on the output only when the partner
		// has it and the primary's matching flag (flagR, flagS, flagT) is also true.
		case 5:
			if (transformKind == 1) {
				outputs = new PGElement[] { new ArrowElement() };
				((ArrowElement) outputs[0]).startVec = new Vec();
				((ArrowElement) outputs[0]).endVec = new Vec();
				((ArrowElement) outputs[0]).midVec = new Vec();

				if (((CircleElement) inputs[1]).euclidean && ((ShapeBase) inputs[0]).flagR) {
					((CircleElement) outputs[0]).euclidean = true;
				}
				if (((CircleElement) inputs[1]).hyperbolic && ((ShapeBase) inputs[0]).flagS) {
					((CircleElement) outputs[0]).hyperbolic = true;
				}
				if (((CircleElement) inputs[1]).elliptic && ((ShapeBase) inputs[0]).flagT) {
					((CircleElement) outputs[0]).elliptic = true;
				}
			}
			if (transformKind == 2) {
				outputs = new PGElement[] { new ArrowElement() };
				((ArrowElement) outputs[0]).startVec = new Vec();
				((ArrowElement) outputs[0]).endVec = new Vec();
				((ArrowElement) outputs[0]).midVec = new Vec();

				if (((CircleElement) inputs[1]).euclidean) {
					((CircleElement) outputs[0]).euclidean = true;
				}
			}
			break;
		case 2:
			outputs = new PGElement[] { new CircleElement() };
			if (transformKind == 2)
				((CircleElement) outputs[0]).euclidean = si.getClass() == (euclideanClass == null ? (euclideanClass = loadClass("de.telnetec.geometry.Euclidean")) : euclideanClass);
			if (transformKind == 1) {
				if (((CircleElement) inputs[1]).euclidean && ((CurveElement) inputs[0]).flagR) {
					((CircleElement) outputs[0]).euclidean = true;
				}
				if (((CircleElement) inputs[1]).hyperbolic && ((CurveElement) inputs[0]).flagS) {
					((CircleElement) outputs[0]).hyperbolic = true;
				}
				if (((CircleElement) inputs[1]).elliptic && ((CurveElement) inputs[0]).flagT) {
					((CircleElement) outputs[0]).elliptic = true;
				}
			}
			break;
		// One fresh vertex is allocated per partner vertex, which fixes the count that `reset` and
		// `attachTo` later loop over.
		case 3:
			outputs = new PGElement[] { new PolyElement() };
			int n = ((PolyElement) inputs[1]).elements.size();
			for (int i = 0; i < n; i++) {
				((PolyElement) outputs[0]).elements.addElement(new FreePointElement());
			}
			break;
		case 4:
			if (transformKind == 1) {
				outputs = new PGElement[] { new SegmentElement() };
				((SegmentElement) outputs[0]).startVec = new Vec();
				((SegmentElement) outputs[0]).endVec = new Vec();
			}
			// An affine-mapped segment becomes an arrow with its head shown, and it gets its own
			// three vectors.
			if (transformKind == 2) {
				outputs = new PGElement[] { new ArrowElement() };
				((ArrowElement) outputs[0]).showHead = true;
				((ArrowElement) outputs[0]).startVec = new Vec();
				((ArrowElement) outputs[0]).endVec = new Vec();
				((ArrowElement) outputs[0]).midVec = new Vec();
			}
			break;
		}
		// The output points back to this algorithm as its construction, which is how
		// `computeTransform` later finds the style through inputs.
		outputs[0].construction = this;
		return outputs;
	}

	/**
	 * Scratch values for `computeTransform`, shared across calls, so two computations on one
	 * instance must not overlap.
	 */
	public Vec startVec = new Vec();
	public Vec endVec = new Vec();
	public Vec workA = new Vec();
	public Vec workB = new Vec();
	public Complex complexA = new Complex();
	public Complex complexB = new Complex();
	public BiQuaternion tmpFrame = new BiQuaternion();
	public Vec diffA = new Vec();
	public Vec diffB = new Vec();
	public BiQuaternion productFrame = new BiQuaternion();
	public Vec mulA = new Vec();
	public Vec mulB = new Vec();
	public BiQuaternion outFrame = new BiQuaternion();

	/**
	 * Besides what the base class registers, the sub-vectors of arrow, polygon and segment outputs
	 * are attached to the view and added to the context. The choice between segment and arrow
	 * fields follows `transformKind`, as in `getOutputElements`.
	 */
	public final void attachTo(CurveTool view, Context context) {
		super.attachTo(view, context);
		switch (elementType) {
		case 5:
			view.attach(((ArrowElement) outputs[0]).startVec);
			view.attach(((ArrowElement) outputs[0]).endVec);
			view.attach(((ArrowElement) outputs[0]).midVec);
			context.add(((ArrowElement) outputs[0]).startVec);
			context.add(((ArrowElement) outputs[0]).endVec);
			context.add(((ArrowElement) outputs[0]).midVec);
			break;
		case 3:
			int n1 = ((PolyElement) outputs[0]).elements.size();
			for (int i = 0; i < n1; i++) {
				view.attach(((FreePointElement) ((PolyElement) outputs[0]).elements.elementAt(i)).coords2);
				context.add(((FreePointElement) ((PolyElement) outputs[0]).elements.elementAt(i)).coords2);
			}
			break;
		case 4:
			switch (transformKind) {
			case 1:
				view.attach(((SegmentElement) outputs[0]).startVec);
				view.attach(((SegmentElement) outputs[0]).endVec);
				view.attach(((SegmentElement) outputs[0]).midpoint);
				context.add(((SegmentElement) outputs[0]).startVec);
				context.add(((SegmentElement) outputs[0]).endVec);
				context.add(((SegmentElement) outputs[0]).midpoint);
				break;
			case 2:
				view.attach(((ArrowElement) outputs[0]).startVec);
				view.attach(((ArrowElement) outputs[0]).endVec);
				view.attach(((ArrowElement) outputs[0]).midVec);
				context.add(((ArrowElement) outputs[0]).startVec);
				context.add(((ArrowElement) outputs[0]).endVec);
				context.add(((ArrowElement) outputs[0]).midVec);
				break;
			}
			break;
		}
	}

	/**
	 * Mirrors `attachTo` case by case, so the same vectors that were attached and added are
	 * detached and removed.
	 */
	public final void detachFrom(CurveTool view, Context context) {
		super.detachFrom(view, context);
		switch (elementType) {
		case 5:
			view.detach(((ArrowElement) outputs[0]).startVec);
			view.detach(((ArrowElement) outputs[0]).endVec);
			view.detach(((ArrowElement) outputs[0]).midVec);
			context.remove(((ArrowElement) outputs[0]).startVec);
			context.remove(((ArrowElement) outputs[0]).endVec);
			context.remove(((ArrowElement) outputs[0]).midVec);
			break;
		case 3:
			int n1 = ((PolyElement) outputs[0]).elements.size();
			for (int i = 0; i < n1; i++) {
				view.detach(((FreePointElement) ((PolyElement) outputs[0]).elements.elementAt(i)).coords2);
				context.remove(((FreePointElement) ((PolyElement) outputs[0]).elements.elementAt(i)).coords2);
			}
			break;
		case 4:
			switch (transformKind) {
			case 1:
				view.detach(((SegmentElement) outputs[0]).startVec);
				view.detach(((SegmentElement) outputs[0]).endVec);
				view.detach(((SegmentElement) outputs[0]).midpoint);
				context.remove(((SegmentElement) outputs[0]).startVec);
				context.remove(((SegmentElement) outputs[0]).endVec);
				context.remove(((SegmentElement) outputs[0]).midpoint);
				break;
			case 2:
				view.detach(((ArrowElement) outputs[0]).startVec);
				view.detach(((ArrowElement) outputs[0]).endVec);
				view.detach(((ArrowElement) outputs[0]).midVec);
				context.remove(((ArrowElement) outputs[0]).startVec);
				context.remove(((ArrowElement) outputs[0]).endVec);
				context.remove(((ArrowElement) outputs[0]).midVec);
				break;
			}
			break;
		}
	}

	/**
	 * Both fields lazily cache the same class, looked up by name the first time it is compared.
	 */
	public static Class mcClass;
	public static Class euclideanClass;

	/**
	 * A missing class is rethrown as an unchecked error carrying the same message, so callers need
	 * no checked-exception handling.
	 */
	public final static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * With 0 points the count is 1, and with 1 point it is 2. With 2 or more points it is 0.
	 */
	public final int getDefinitionCount(ElementStore elements) {
		if (elements.countPoints() < 2)
			return elements.countPoints() + 1;
		return 0;
	}

	/**
	 * Depends on `elementType` having been set, normally by `isDefinable`. Segments are fetched as
	 * lines and arrows as conics, matching how `isDefinable` found them.
	 */
	public final void fromDefinition(ElementStore elements) {
		switch (elementType) {
		case 0:
			setElements(new PGElement[] { elements.getHandle(0), elements.getPoint(0) });
			break;
		case 1:
			setElements(new PGElement[] { elements.getHandle(0), elements.getLine(0) });
			break;
		case 2:
			setElements(new PGElement[] { elements.getHandle(0), elements.getConic(0) });
			break;
		case 3:
			setElements(new PGElement[] { elements.getHandle(0), elements.getPolygon(0) });
			break;
		case 5:
			setElements(new PGElement[] { elements.getHandle(0), elements.getConic(0) });
			break;
		case 4:
			setElements(new PGElement[] { elements.getHandle(0), elements.getLine(0) });
			break;
		}
	}

	/**
	 * Needs exactly one point plus one other element. Points are checked first, then lines,
	 * circles and polygons. A SegmentElement among the lines gives type 4, and an ArrowElement
	 * conic gives type 5.
	 */
	public final boolean isDefinable(ElementStore elements) {
		// The first matching category wins: a single point is checked before lines, lines before
		// conics, and conics before polygons. `elementType` is written only when true is returned.
		if (elements.countHandles() == 1) {
			if (elements.countPoints() == 1) {
				elementType = 0;
				return true;
			} else if (elements.countLines() == 1) {
				if (elements.getLine(0) instanceof SegmentElement) {
					elementType = 4;
					return true;
				}
				elementType = 1;
				return true;
			} else {
				if (elements.countConics() == 1) {
					if (elements.getConic(0) instanceof ArrowElement) {
						elementType = 5;
						return true;
					}
					elementType = 2;
					return true;
				} else if (elements.countPolygons() == 1) {
					elementType = 3;
					return true;
				}
			}
		}
		return false;

	}

}
