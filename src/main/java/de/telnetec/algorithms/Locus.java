/*
 * Traces a point while a driver element is moved step by step along a path built from the inputs,
 * for drawing its locus. initState turns the inputs into the parametrisation currentPoint =
 * sin(angle)·sinCoef + cos(angle)·cosCoef + origin, with angle = startAngle + paramOffset·π, so
 * one whole unit of paramOffset is half a turn. A plot call moves the driver to the start, pushes
 * a saved evaluation state, disables updates and records the start. The step methods then advance
 * the driver through its construction's DragTarget, and finishDrawing must follow to restore
 * evaluation and recompute dependants. Subclasses use the same calls to sample the traced point
 * and fit a curve.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.Construction;
import app.geometry.ElementStore;
import app.geometry.Point2;
import app.geometry.LineElement;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;
import app.geometry.PolyElement;
import app.geometry.DragTarget;
import app.geometry.Evaluable2;
import app.geometry.SegmentElement;
import app.geometry.LocusSettings;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Locus extends AlgorithmBase implements Definable {

	/**
	 * center is inputs[0], the element moved along the path through its construction. pointOnLocus
	 * is the traced Point2 from inputs[2].
	 */
	public Point2 center, pointOnLocus;
	/**
	 * 0 when the second input is a circle, 2 when the first input is a line, otherwise 1. It
	 * selects the branch in initState.
	 */
	public int constructionKind = 0;
	public CircleElement axisLine;
	public Point2 referencePoint;

	public Vec centerTemp = new Vec();
	public Vec resultTemp = new Vec();

	/**
	 * inputs[2] of any kind. stepToIntersection and matchesElement work with this element
	 * directly.
	 */
	public PGElement movingPoint;

	public Vec origin = new Vec();
	public Vec currentPoint = new Vec();
	public Vec lastPoint = new Vec();

	/**
	 * Computed in kinds 0 and 1; only kind 0 feeds it into the coefficients.
	 */
	public double radius;

	public double pi = Math.PI;
	public DragTarget curve;
	public boolean degenerate = false;

	/**
	 * Per-coordinate weights of sin(angle) and cos(angle) in the path formula, written by
	 * initState.
	 */
	public double sinCoefX, sinCoefY, sinCoefZ;
	public double cosCoefX, cosCoefY, cosCoefZ;
	/**
	 * paramOffset counts half turns from startAngle and is what the step methods move.
	 */
	public double startAngle, angle, paramOffset;
	/**
	 * +1 or -1; flipped each time a step lands where the followed element is not movable.
	 */
	public int direction;

	/**
	 * Snapshots of the moving element taken by initFromElement and compared by matchesElement to
	 * detect a closed trace.
	 */
	public SegmentElement segmentState = new SegmentElement();
	public Point2 pointState = new Point2();
	public CircleElement lineState = new CircleElement();

	public PolyElement polygonState = new PolyElement();

	public static int MODE_NONE = 0;
	public static int MODE_LINE = 1;
	public static int MODE_POINT = 2;
	public static int MODE_POLYGON = 3;
	public static int MODE_SEGMENT = 4;
	public int mode = MODE_NONE;

	public Construction drawContext;
	/**
	 * Set by getDefinitionCount from the kind of element picked first.
	 */
	private boolean reversed = false;

	public final boolean isLocus() {
		return true;
	}

	public final void setConstruction(Construction c) {
		drawContext = c;
	}

	public final void initFromElement(final PGElement base) {
		// SegmentElement is tested before Point2, so an element of both kinds is snapshotted as a
		// segment. The circle and polygon checks follow independently and overwrite mode if they
		// also match. Snapshots copy values, so later changes to base do not alter them.
		if (base instanceof SegmentElement) {
			segmentState.coords2.set(((SegmentElement) base).coords2);
			segmentState.startVec = new Vec();
			segmentState.endVec = new Vec();
			segmentState.startVec.set(((SegmentElement) base).startVec);
			segmentState.endVec.set(((SegmentElement) base).endVec);
			mode = MODE_SEGMENT;
		} else if (base instanceof Point2) {
			pointState.coords2.set(((Point2) base).coords2);
			mode = MODE_POINT;
		}

		if (base instanceof CircleElement) {
			lineState.center.assign(((CircleElement) base).center);
			mode = MODE_LINE;
		}

		if (base instanceof PolyElement) {
			Vector v1 = ((PolyElement) base).elements;
			// The first polygon snapshot allocates fresh vertex copies; later ones overwrite those
			// copies by index. base must not have more vertices than the first snapshot, or
			// elementAt throws.
			if (PolyElement.class.cast(polygonState).elements.size() == 0) {
				for (int i = 0; i < v1.size(); i++) {
					Point2 p = (Point2) v1.elementAt(i);
					Point2 s = new Point2();
					s.coords2.set(p.coords2);
					polygonState.elements.addElement(s);
				}
			} else {
				for (int i = 0; i < v1.size(); i++) {
					Point2 p = (Point2) v1.elementAt(i);
					Point2 s = (Point2) polygonState.elements.elementAt(i);
					s.coords2.set(p.coords2);
				}
			}
			mode = MODE_POLYGON;
		}
	}

	public final boolean matchesElement(final PGElement base) {
		// Coordinates count as equal when each distance is under 1e-6, and MODE_NONE never
		// matches. Segment mode casts base to both Point2 and SegmentElement, and point mode casts
		// it to Point2.
		if (mode == MODE_SEGMENT) {
			if (segmentState.coords2.distanceTo(((Point2) base).coords2) < 0.000001) {
				if (segmentState.startVec.distanceTo(((SegmentElement) base).startVec) < 0.000001) {
					if (segmentState.endVec.distanceTo(((SegmentElement) base).endVec) < 0.000001) {
						return true;
					}
				}
			}
			return false;
		} else if (mode == MODE_POINT) {
			if (pointState.coords2.distanceTo(((Point2) base).coords2) < 0.000001) {
				return true;
			}
			return false;
		} else if (mode == MODE_LINE) {
			return lineState.center.overlaps(((CircleElement) base).center);
		} else if (mode == MODE_POLYGON) {
			return polygonState.isOverlapping(base);
		} else {
			return false;
		}
	}

	public int plotNextPoint() {
		// Moves the driver to angle = startAngle and records movingPoint through initFromElement
		// for stepToIntersection to compare against. It returns 0 if movingPoint is movable there,
		// else 1, and leaves evaluation suspended until finishDrawing.
		curve = (DragTarget) center.construction;
		drawContext.evalContext.push(3);
		drawContext.evalContext.pushRange(0, 4);
		Construction.isLoading = true;
		drawContext.updatesEnabled = false;

		direction = 1;
		angle = startAngle;
		paramOffset = 0;
		double xEval = Math.sin(angle);
		double yEval = Math.cos(angle);
		currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1, xEval
				* sinCoefY + yEval * cosCoefY + origin.re2, xEval * sinCoefZ
				+ yEval * cosCoefZ + origin.re3);
		curve.moveTo(center, currentPoint);
		drawContext.addStep(curve);
		initFromElement(movingPoint);

		if (((PGElement) movingPoint).movable)
			return 0;
		return 1;
	}

	/**
	 * Moves to the first evaluation point and stores the traced point in
	 * storage. Returns 1 if the traced point is not defined there.
	 */
	public int plotPointAt(final Vec storage) {
		curve = (DragTarget) center.construction;
		drawContext.evalContext.push(3);
		drawContext.evalContext.pushRange(0, 4);
		Construction.isLoading = true;
		drawContext.updatesEnabled = false;

		direction = 1;
		angle = startAngle;
		paramOffset = 0;
		double xEval = Math.sin(angle);
		double yEval = Math.cos(angle);
		currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1, xEval
				* sinCoefY + yEval * cosCoefY + origin.re2, xEval * sinCoefZ
				+ yEval * cosCoefZ + origin.re3);
		curve.moveTo(center, currentPoint);
		drawContext.addStep(curve);

		// The start is remembered in lastPoint for the closing test in stepParameter.
		lastPoint.set(pointOnLocus.coords2);
		storage.set(pointOnLocus.coords2);

		if (((PGElement) pointOnLocus).movable) {
			return 0;
		}
		return 1;
	}

	/**
	 * Restores the evaluation state after tracing and recomputes the elements
	 * depending on the moved element.
	 */
	public final int finishDrawing() {
		// Undoes the two pushes of the plot call in reverse order.
		drawContext.evalContext.pushRange(4, 0);
		drawContext.evalContext.pop(3);
		Construction.isLoading = false;

		// The elements depending on the driver's construction are looked up in forwardLinks and
		// their flags recomputed after the last step.
		Vector v = (Vector) drawContext.forwardLinks.get(center.construction);
		drawContext.computeFlags(v);
		// Texts keep no saved state: the labels docked on the moved elements are placed anew.
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof Evaluable2)
				((Evaluable2) v.elementAt(i)).reset();
		drawContext.updatesEnabled = true;
		return 0;
	}

	/**
	 * Steps until the traced point has status 0; returns 4 after more than
	 * ten retries, else the result of the last step.
	 */
	public final int solveStep(final double inc, final Vec foundBase) {
		int numSteps = 0;
		int error = stepParameter(inc, foundBase);
		// Each retry steps further by inc, so a status-0 point found here lies past the first
		// rejected one.
		while (foundBase.flags != 0) {
			numSteps++;
			if (numSteps > 10) {
				return 4;
			}
			error = stepParameter(inc, foundBase);
		}
		return error;
	}

	/**
	 * Takes a step on the curve, turning back where the traced point is not
	 * defined. Returns 3 when the start point is reached again.
	 */
	public int stepParameter(double inc, final Vec foundBase) {
		inc *= direction;
		// The step is clipped so paramOffset lands exactly on the next whole number in the current
		// direction. Going forward from 0.95 with inc 0.1, ceil jumps from 1 to 2, so inc becomes
		// 0.05 and the step stops at 1.0. Going backward from 1.05, floor drops from 1 to 0, so
		// inc becomes -0.05.
		if (direction == 1 && Math.ceil(paramOffset) != paramOffset
				&& Math.ceil(paramOffset) < Math.ceil(paramOffset + inc)) {
			inc = Math.ceil(paramOffset) - paramOffset;
		}
		if (direction == -1 && Math.floor(paramOffset) != paramOffset
				&& Math.floor(paramOffset) > Math.floor(paramOffset + inc)) {
			inc = Math.floor(paramOffset) - paramOffset;
		}

		paramOffset += inc;
		angle = startAngle + paramOffset * Math.PI;
		double xEval = Math.sin(angle);
		double yEval = Math.cos(angle);
		currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1, xEval
				* sinCoefY + yEval * cosCoefY + origin.re2, xEval * sinCoefZ
				+ yEval * cosCoefZ + origin.re3);
		curve.moveTo(center, currentPoint);
		drawContext.addStep(curve);
		// Each undefined position reverses direction and takes the same-size step back, so the
		// trace turns at the edge of the region where the traced point exists.
		while (!((PGElement) pointOnLocus).movable) {
			direction *= -1;
			inc *= -1;
			paramOffset += inc;
			angle = startAngle + paramOffset * Math.PI;
			xEval = Math.sin(angle);
			yEval = Math.cos(angle);
			currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1,
					xEval * sinCoefY + yEval * cosCoefY + origin.re2, xEval
							* sinCoefZ + yEval * cosCoefZ + origin.re3);
			curve.moveTo(center, currentPoint);
			drawContext.addStep(curve);
		}

		foundBase.set(pointOnLocus.coords2);
		// Closure is tested only on whole offsets while moving forward, which the clipping above
		// makes sure are hit. The point must also lie within 1e-6 of lastPoint.
		if (paramOffset == Math.ceil(paramOffset)) {
			if (direction == 1) {
				if (foundBase.distanceTo(lastPoint) < 0.000001) {
					return 3;
				}
			}
		}

		return 0;
	}

	/**
	 * Takes a step on the curve, turning back where the moving element is not
	 * defined. Returns 3 when the moving element is back in its recorded
	 * state.
	 */
	public int stepToIntersection(double inc) {
		inc *= direction;
		// Same clipping as in stepParameter.
		if (direction == 1 && Math.ceil(paramOffset) != paramOffset
				&& Math.ceil(paramOffset) < Math.ceil(paramOffset + inc)) {
			inc = Math.ceil(paramOffset) - paramOffset;
		}
		if (direction == -1 && Math.floor(paramOffset) != paramOffset
				&& Math.floor(paramOffset) > Math.floor(paramOffset + inc)) {
			inc = Math.floor(paramOffset) - paramOffset;
		}

		paramOffset += inc;
		angle = startAngle + paramOffset * Math.PI;
		double xEval = Math.sin(angle);
		double yEval = Math.cos(angle);
		currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1, xEval
				* sinCoefY + yEval * cosCoefY + origin.re2, xEval * sinCoefZ
				+ yEval * cosCoefZ + origin.re3);
		curve.moveTo(center, currentPoint);
		drawContext.addStep(curve);
		// Turning is decided by movingPoint here, not by pointOnLocus.
		while (!((PGElement) movingPoint).movable) {
			direction *= -1;
			inc *= -1;
			paramOffset += inc;
			angle = startAngle + paramOffset * Math.PI;
			xEval = Math.sin(angle);
			yEval = Math.cos(angle);
			currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1,
					xEval * sinCoefY + yEval * cosCoefY + origin.re2, xEval
							* sinCoefZ + yEval * cosCoefZ + origin.re3);
			curve.moveTo(center, currentPoint);
			drawContext.addStep(curve);
		}
		// Closure compares the moving element with the snapshot taken by plotNextPoint.
		if (paramOffset == Math.ceil(paramOffset)) {
			if (direction == 1) {
				if (matchesElement(movingPoint)) {
					return 3;
				}
			}
		}
		return 0;
	}

	public final int advanceParameter(double inc, final Vec foundBase) {
		// Plain step with no clipping, turning or closure test; subclasses use it for fixed small
		// samples.
		inc *= direction;
		paramOffset += inc;
		angle = startAngle + paramOffset * Math.PI;
		double xEval = Math.sin(angle);
		double yEval = Math.cos(angle);
		currentPoint.setValues(xEval * sinCoefX + yEval * cosCoefX + origin.re1, xEval
				* sinCoefY + yEval * cosCoefY + origin.re2, xEval * sinCoefZ
				+ yEval * cosCoefZ + origin.re3);
		curve.moveTo(center, currentPoint);
		drawContext.addStep(curve);
		foundBase.set(pointOnLocus.coords2);
		return 0;
	}

	public void reset() {
		((LocusSettings) outputs[0]).locusDirty = true;
		initState();
	}

	public void initState() {
		// While isLoading is set, as between a plot call and finishDrawing, the coefficients are
		// left as they are.
		if (!Construction.isLoading) {
			switch (constructionKind) {
			case 0:
				// Circle: origin comes from the circle through applyTransform, and radius is the
				// planar distance from origin to the normalized driver. startAngle puts the
				// driver's own position at paramOffset 0. For example, origin (0,0) and driver
				// (3,4) give radius 5, sin(startAngle) = 0.6 and cos(startAngle) = 0.8, so the
				// start is (3,4).
				axisLine.applyTransform(origin);
				origin.normalize();
				centerTemp.set(center.coords2).normalize();
				radius = Math.sqrt((origin.re1 - centerTemp.re1)
						* (origin.re1 - centerTemp.re1) + (origin.re2 - centerTemp.re2)
						* (origin.re2 - centerTemp.re2));
				sinCoefX = radius;
				sinCoefY = 0;
				sinCoefZ = 0;
				cosCoefX = 0;
				cosCoefY = radius;
				cosCoefZ = 0;
				startAngle = pi
						+ Math.atan2((origin.re1 - centerTemp.re1),
								(origin.re2 - centerTemp.re2));
				break;
			case 1:
				// The cos weight is the negated normalized driver, and the sin weight is its cross
				// product with the negated normalized reference point. Origin is zeroed, so
				// paramOffset 0 gives the negated driver, and each whole step flips the sign of
				// the point.
				origin.set(referencePoint.coords2).normalize().negate();
				centerTemp.set(center.coords2).normalize().negate();
				resultTemp.cross(origin, centerTemp);
				radius = Math.sqrt((origin.re1 - centerTemp.re1)
						* (origin.re1 - centerTemp.re1) + (origin.re2 - centerTemp.re2)
						* (origin.re2 - centerTemp.re2));
				sinCoefX = resultTemp.re1;
				sinCoefY = resultTemp.re2;
				sinCoefZ = resultTemp.re3;
				cosCoefX = centerTemp.re1;
				cosCoefY = centerTemp.re2;
				cosCoefZ = centerTemp.re3;
				origin.setValues(0, 0, 0);
				startAngle = 0;
				break;
			case 2:
				// Line driver: the cos weight is the negated cross of the line's coordinates with
				// Vec.REFERENCE. The sin weight is that vector turned a quarter turn in its first
				// two components, with the third component 0.
				centerTemp.cross(center.coords2, Vec.REFERENCE).negate();
				resultTemp.setValues(-centerTemp.re2, centerTemp.re1, 0);
				sinCoefX = resultTemp.re1;
				sinCoefY = resultTemp.re2;
				sinCoefZ = resultTemp.re3;
				cosCoefX = centerTemp.re1;
				cosCoefY = centerTemp.re2;
				cosCoefZ = centerTemp.re3;
				startAngle = 0;
				origin.setValues(0, 0, 0);
				break;
			}
		}
	}

	public void setElements(PGElement[] el) {
		super.setElements(el);
		// inputs[0] is cast to Point2 before the line test, so a line given first must pass that
		// cast too.
		center = (Point2) inputs[0];
		if (inputs[0] instanceof LineElement) {
			constructionKind = 2;
			referencePoint = (Point2) inputs[1];
		} else if (inputs[1] instanceof CircleElement) {
			constructionKind = 0;
			axisLine = (CircleElement) inputs[1];
		} else {
			constructionKind = 1;
			referencePoint = (Point2) inputs[1];
		}
		movingPoint = inputs[2];
		// With a non-Point2 third input, pointOnLocus is left as it was and degenerate is set.
		if (!(movingPoint instanceof Point2)) {
			degenerate = true;
			return;
		}
		pointOnLocus = (Point2) inputs[2];
	}

	public boolean isDefinable(ElementStore d) {
		// Accepts two points with one conic, or two points with one line, where the first point
		// lies on the curve and the second is not constructed by a DragTarget.
		if ((d.countPoints() == 2) && (d.countConics() == 1)
				&& (d.countLines() == 0)) {
			if (d.getPoint(0).coords.contains(d.getConic(0))
					&& (!(d.getPoint(1).construction instanceof DragTarget))) {
				return true;
			}
		}
		if ((d.countPoints() == 2) && (d.countConics() == 0)
				&& (d.countLines() == 1)) {
			if (d.getPoint(0).coords.contains(d.getLine(0))
					&& (!(d.getPoint(1).construction instanceof DragTarget))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * reversed decides whether the first point or the line becomes inputs[0], and so which kind
	 * setElements picks.
	 */
	public void fromDefinition(ElementStore d) {
		if ((d.countPoints() == 2) && (d.countConics() == 1)
				&& (d.countLines() == 0)) {
			// With a conic the order is always point, conic, traced point, whatever reversed
			// holds.
			setElements(new PGElement[] { d.getPoint(0), d.getConic(0),
					d.getPoint(1) });
		}
		if ((d.countPoints() == 2) && (d.countConics() == 0)
				&& (d.countLines() == 1) && reversed) {
			setElements(new PGElement[] { d.getPoint(0), d.getLine(0),
					d.getPoint(1) });
		}
		if ((d.countPoints() == 2) && (d.countConics() == 0)
				&& (d.countLines() == 1) && !reversed) {
			setElements(new PGElement[] { d.getLine(0), d.getPoint(0),
					d.getPoint(1) });
		}
	}

	public PGElement[] getOutputElements() {
		// Reads pointOnLocus, so setElements must run first. The single output is a LocusSettings
		// marked as scripted.
		outputs = new PGElement[] { new LocusSettings() };
		outputs[0].construction = this;
		((PGElement) outputs[0]).scripted = true;
		((LocusSettings) outputs[0]).useInverse = isMovingPointFree();
		return outputs;
	}

	/**
	 * Returns the selection stage, 1 to 4, or 0 when the selection fits none. Picking a point
	 * first sets reversed; picking a line first clears it.
	 */
	public final int getDefinitionCount(ElementStore d) {
		if ((d.countPoints() == 0) && (d.countConics() == 0)
				&& (d.countLines() == 0)) {
			return 1;
		}
		if ((d.countPoints() == 1) && (d.countConics() == 0)
				&& (d.countLines() == 0)) {
			reversed = true;
			return 2;
		}
		if ((d.countPoints() == 0) && (d.countConics() == 0)
				&& (d.countLines() == 1)) {
			reversed = false;
			return 3;
		}
		// The conic stage counts only after a point was picked first, while a point and a line
		// reach stage 4 in either order.
		if ((d.countPoints() == 1) && (d.countConics() == 1)
				&& (d.countLines() == 0) && reversed) {
			if (d.getPoint(0).coords.contains(d.getConic(0))) {
				return 4;
			}
		}
		if ((d.countPoints() == 1) && (d.countConics() == 0)
				&& (d.countLines() == 1)) {
			if (d.getPoint(0).coords.contains(d.getLine(0))) {
				return 4;
			}
		}
		return 0;
	}

	public final boolean isMovingPointFree() {
		// True only when pointOnLocus is a LineElement.
		return pointOnLocus instanceof LineElement? true: false;
	}
}
