/*
 * Turns the current selection into a new point element, or a free line, by building one geometric
 * algorithm container and running it. The instance path, construct, reads lines, conics, segments
 * and points from this store's buckets and tries fixed strategies in order, each guarded by exact
 * counts, keeping the container in algorithm and using scratch as the pointer position;
 * performActions instead offers a click to stored elements. The static path does the same for a
 * Collection, unwrapping drawable wrappers, and updateFromSelection only moves a Vec to where such
 * a point would appear. Containers are driven in a repeated order: inputs set, getOutputElements,
 * an optional moveTo/endDrag/refresh2 to the pointer, then reset, refresh and getArgumentCount
 * before outputs are read.
 */
package app.geometry;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class PointConstructor extends ElementStore {
	private static Logger log = Logger
			.fromName("de.telnetec.ports.Hotlist");

	/**
	 * Pointer position the instance strategies use both as the drag target for new points and as
	 * the reference for picking the nearer of several intersections; the reference is never
	 * reassigned in this class, so its contents come from outside.
	 */
	public Vec scratch = new Vec();
	/**
	 * Static scratch vectors for updateFromSelection, shared by every call from every instance, so
	 * their contents last only until the next such call.
	 */
	private static Vec tmpA = new Vec();
	private static Vec tmpB = new Vec();
	private static Vec tmpC = new Vec();
	private static Vec tmpD = new Vec();
	/**
	 * Holds whichever Vec nearest returned; strategies compare it by reference with an output's
	 * coords2 to pick the output index.
	 */
	private Vec param = new Vec();

	/**
	 * Kernel whose construction receives the temporary inserts of the intersection strategies and
	 * which is passed to handleClick; the private constructor alone leaves it null.
	 */
	private ConstructionKernel context;

	/**
	 * Most recently built container; construct clears it first and each strategy that runs
	 * replaces it, so it stays null when a cached point is returned.
	 */
	private ElementContainer algorithm = null;

	private PointConstructor() {
		super(3);
	}

	/**
	 * Only public way to build an instance; the kernel given here is needed by the conic-line and
	 * circle strategies and by performVector.
	 */
	public PointConstructor(ConstructionKernel c) {
		this();
		this.context = c;
	}

	/*
	 * LINE INTERSECTION
	 */
	private PGElement intersectLines() {
		if (countLines() >= 2 && countConics() == 0) {

			algorithm = new Meet();
			algorithm.setElements(new PGElement[] { getLine(0), getLine(1) });

			algorithm.getOutputElements();

			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();

			return algorithm.getOutput()[0];
		}
		return null;
	}

	/*
	 * POINT ON LINE
	 */
	private PGElement pointOnLine(GeometryBase frame) {
		// Exactly one line and no conics; the moveTo, endDrag, refresh2 sequence places the new
		// point at scratch before the container is reset and refreshed.
		if (countLines() == 1 && countConics() == 0) {

			algorithm = new PointOnLine();
			algorithm.setContext(frame);
			algorithm.setElements(new PGElement[] { getLine( 0 ) } );

			algorithm.getOutputElements();
			((DragTarget) algorithm).moveTo(algorithm.getOutput()[0], scratch);
			((DragTarget) algorithm).endDrag();
			((DragTarget) algorithm).refresh2();

			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();

			return algorithm.getOutput()[0];
		}
		return null;
	}

	/*
	 * INTERSECTION CONIC-LINE
	 */
	private PGElement intersectConicLine() {
		// Exactly one line and one conic, giving two candidate intersections in outputs 0 and 1.
		if (countLines() == 1 && countConics() == 1) {
			algorithm = new IntersectionConicLine();
			algorithm.setElements(new PGElement[] { getConic(0), getLine(0) });

			algorithm.getOutputElements();
			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();

			// nearest picks the output nearer scratch; the test below compares by reference, so
			// when param is output 0's coords2 the nearer point is 0 and the farther one, index 1,
			// is inserted next.
			param = scratch.nearest(((Point2) algorithm.getOutput()[0]).coords2, ((Point2) algorithm.getOutput()[1]).coords2, 1.0);
			// autoUpdate is off only around the insert of the farther intersection and is switched
			// back on right after it.
			context.construction.autoUpdate = false;
			PGElement pt = context.construction.insertElement(algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 1 : 0], context);
			context.construction.autoUpdate = true;

			// If insertElement handed back a different element than the one passed,
			// OtherIntersectionCL is built from the conic, the line and that returned element, and
			// its single output becomes the result.
			if (pt != algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 1 : 0]) {
				algorithm = new OtherIntersectionCL();
				algorithm.setElements(new PGElement[] { getConic(0), getLine(0), pt });
				
				algorithm.getOutputElements();
				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();

				return algorithm.getOutput()[0];
			}
			// Otherwise the inserted farther point is removed again and the nearer output is
			// returned; example: param equals output 0's coords2, so output 1 was inserted and
			// removed and output 0 is returned.
			context.construction.removeElement2(pt, context);
			return algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 0 : 1];
		}
		return null;
	}

	/*
	 * CIRCLE INTERSECTION
	 */
	private PGElement intersectCircles() {
		// Exactly two conics and no lines; when both are euclidean the two-point circle path runs,
		// mirroring the conic-line case, otherwise the general conic pair yields four candidates.
		if (countLines() == 0 && countConics() == 2) {
			if (getConic(0).euclidean && getConic(1).euclidean) {
				algorithm = new IntersectionCircleCircle();
				algorithm.setElements(new PGElement[] { getConic(0), getConic(1) });
				algorithm.getOutputElements();
				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();

				param = scratch.nearest(((Point2) algorithm.getOutput()[0]).coords2, ((Point2) algorithm.getOutput()[1]).coords2, 1.0);
				context.construction.autoUpdate = false;
				PGElement pt = context.construction.insertElement(algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 1 : 0], context);
				context.construction.autoUpdate = true;
				if(pt != algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 1 : 0]) {
					algorithm = new OtherIntersectionCC();
					algorithm.setElements(new PGElement[] { getConic(0), getConic(1), pt });
					
					algorithm.getOutputElements();
					algorithm.reset();
					algorithm.refresh();
					algorithm.getArgumentCount();

					return algorithm.getOutput()[0];
				}
				
				context.construction.removeElement2(pt, context);
				return algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 0 : 1];
				
			} else {
				algorithm = new IntersectionConicConic();
				algorithm.setElements(new PGElement[] { getConic(0), getConic(1) });
				algorithm.getOutputElements();
				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();

				// The nearest of four outputs wins, with no temporary insert; the chained test
				// maps the returned reference to index 0, 1 or 2 and falls back to 3 when it
				// matches none of the first three.
				param = scratch.nearest(((Point2) algorithm.getOutput()[0]).coords2, ((Point2) algorithm.getOutput()[1]).coords2,
								((Point2) algorithm.getOutput()[2]).coords2, ((Point2) algorithm.getOutput()[3]).coords2, 1.0);

				return algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 0 : param == ((Point2) algorithm.getOutput()[1]).coords2 ? 1
								: param == ((Point2) algorithm.getOutput()[2]).coords2 ? 2 : 3];
			}
		}
		return null;
	}

	/*
	 * POINT ON CIRCLE / CONIC
	 */
	private PGElement pointOnCircleOrConic(GeometryBase frame) {
		// Exactly one conic and no lines. An ArrowElement gets PointOnCircleTool with its single
		// output; other conics get PointOnCircleBasis when the frame exists and is singular, else
		// PointOnCircle, and of their outputs 0 and 1 the one nearer scratch is returned.
		if (countLines() == 0 && countConics() == 1) {
			getConic(0);
			if (getConic(0) instanceof ArrowElement) {
				algorithm = new PointOnCircleTool();
				algorithm.setElements(new PGElement[] { getConic(0) });

				algorithm.getOutputElements();
				((DragTarget) algorithm).moveTo(algorithm.getOutput()[0], scratch);
				((DragTarget) algorithm).endDrag();
				((DragTarget) algorithm).refresh2();

				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();
				return algorithm.getOutput()[0];
			} else {
				if (frame != null && frame.isSingular()) {
					algorithm = new PointOnCircleBasis();
					algorithm.setContext(frame);
					algorithm.setElements(new PGElement[] { getConic(0) });
				} else {
					algorithm = new PointOnCircle();
					algorithm.setContext(frame);
					algorithm.setElements(new PGElement[] { getConic(0) });
				}

				algorithm.getOutputElements();
				((DragTarget) algorithm).moveTo(algorithm.getOutput()[0], scratch);
				((DragTarget) algorithm).endDrag();
				((DragTarget) algorithm).refresh2();

				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();

				param = scratch.nearest(((Point2) algorithm.getOutput()[0]).coords2,
														((Point2) algorithm.getOutput()[1]).coords2, 1.0);
				
				return algorithm.getOutput()[param == ((Point2) algorithm.getOutput()[0]).coords2 ? 0 : 1];
			}
		}
		return null;
	}

	/*
	 * POINT ON SINGLE SELECTED LINE
	 */
	private PGElement pointOnLineOfSelection(GeometryBase frame) {
		// Checked before pointOnLine in construct, so a single stored segment takes precedence
		// over a single line; line and conic counts are not checked here.
		if (countSegments() == 1) {

			algorithm = new PointOnLine();
			algorithm.setContext(frame);
			algorithm.setElements(new PGElement[] { getSegment(0) });

			algorithm.getOutputElements();
			((DragTarget) algorithm).moveTo(algorithm.getOutput()[0], scratch);
			((DragTarget) algorithm).endDrag();
			((DragTarget) algorithm).refresh2();

			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();

			return algorithm.getOutput()[0];
		}
		return null;
	}

	/*
	 * FREE POINT
	 */
	private PGElement freePoint(GeometryBase frame) {
		// Fallback with no inputs: the context is set after getOutputElements, then the point is
		// dragged to scratch.
		algorithm = new FreePoint();
		algorithm.getOutputElements();
		algorithm.setContext(frame);

		((DragTarget) algorithm).moveTo(algorithm.getOutput()[0], scratch);
		((DragTarget) algorithm).endDrag();
		((DragTarget) algorithm).refresh2();

		algorithm.reset();
		algorithm.refresh();
		algorithm.getArgumentCount();

		return algorithm.getOutput()[0];
	}


	/**
	 * Any element already in the point list ends construct() before any algorithm is built.
	 */
	private PGElement fromCachedElement() {
		return getPoint(0);
	}

	/**
	 * Returns the first non-null strategy result, falling back to a free point. The guards
	 * overlap, so order decides: with two lines and one conic, intersectLines fails (conics not
	 * zero), intersectConicLine and pointOnLine fail (lines not one), intersectCircles and
	 * pointOnCircleOrConic fail (lines not zero), so unless exactly one segment is stored a free
	 * point results.
	 */
	public final PGElement construct(GeometryBase frame) {

		// Cleared so that a cached result leaves no container from an earlier call.
		algorithm = null;

		PGElement result;

		if ((result = fromCachedElement()) != null)
			return result;

		if ((result = intersectLines()) != null)
			return result;

		if ((result = intersectConicLine()) != null)
			return result;

		if ((result = intersectCircles()) != null)
			return result;

		if ((result = pointOnLineOfSelection(frame)) != null)
			return result;

		if ((result = pointOnLine(frame)) != null)
			return result;

		if ((result = pointOnCircleOrConic(frame)) != null) {
			return result;
		}

		return freePoint(frame);
	}

	
	/**
	 * Returns the first stored number if any; otherwise scans the texts in bucket 7 in order and
	 * returns the first non-null findInnerText result, or null when nothing matches.
	 */
	public final ConicElement2 findElement() {
		
		if (countNumbers() > 0) {
			return getNumber(0);
		}
		for (int i = 0; i < countTexts(); i++) {
			TextElement text2 = (TextElement) super.buckets[7].elementAt(i);

			ConicElement2 running = text2.findInnerText();
			if (running != null)
				return running;
		}
	
		return null;
	}

	/**
	 * 
	 * @return true if an element has performed an action.
	 */
	public final boolean performActions() {
		// Offers a click to stored elements bucket by bucket in the order 11, 8, 10, 9; once a
		// bucket reports an action, the later buckets are not tried.
		if (log.isDebugEnabled()) {
			logVectors();
		}
		boolean performed = performVector(super.buckets[11]);

		if (!performed) {
			performed = performVector(super.buckets[8]);
		}

		if (!performed) {
			performed = performVector(super.buckets[10]);
		}

		if (!performed) {
			performed = performVector(super.buckets[9]);
		}
		return performed;
		}

	private void logVectors() {
		// Null buckets are skipped; each other bucket is logged under its index.
		for (int i = 0; i < super.buckets.length; i++) {
			Vector v = super.buckets[i];
				if (super.buckets[i] != null) {
					log.debug("Vector #" + i);
					log.debug(v);
				}
			}
		}

	private boolean performVector(Vector v) {
		// A missing bucket counts as not performed. Elements are tried in index order with click
		// coordinates 0, 0, and the first to return true ends the scan.
		if (v == null)
			return false;
		for (int i = 0; i < v.size(); i++) {
			PGElement element = (PGElement) v.elementAt(i);
			if (element.handleClick(context, 0, 0)) {
				log.debug("performed action: " + element);
				return true;
			}
		}
		return false;
	}

	

	/*
	 * Static Interface
	 */

	public static final PGElement constructFromSelection(Collection geom, Vec v,
			GeometryBase frame) {

		// Static counterpart of construct for a collection; unlike the instance path, two or more
		// lines win even when conics are selected too, and the conic cases accept extra conics,
		// using only the first one or two.
		if (countLines(geom) >= 2) {
			return meetLines(nthLine(0, geom), nthLine(1, geom));
		}

		if (countLines(geom) == 1 && countConics(geom) >= 1) {
			return intersectLineConicWith(nthLine(0, geom), nthConic(0, geom), v);
		}

		if (countLines(geom) == 0 && countConics(geom) >= 2) {
			return intersectTwoConics(nthConic(0, geom), nthConic(1, geom), v);
		}

		// Reached with one line only when no conic is selected, since one line plus any conic
		// returned above.
		if (countLines(geom) == 1) {
			return pointOnLineFrom(nthLine(0, geom), v, frame);
		}
		if (countRays(geom) == 1) {
			return pointOnLineFrom(nthLine(0, geom), v, frame);
		}
		// Reached only with no lines, because one line, or two or more, already returned above.
		if (countConics(geom) == 1) {
			return pointOnConic(nthConic(0, geom), v, frame);
		}
		// Reached with no lines, no conics and a segment count other than one.
		return createFreePoint(frame, v);
	}
	
	/**
	 * Ignores geom and builds a free line dragged to v.
	 */
	public static final PGElement constructFreeLine(Collection geom, Vec v,
			GeometryBase frame) {
		return createFreeLine(frame, v);
	}

	/**
	 * Same choice as the instance conic strategy but dragging to v; for non-arrow conics it
	 * returns whichever of outputs 0 and 1 lies nearer v.
	 */
	private static PGElement pointOnConic(CircleElement concon, Vec v, GeometryBase frame) {
		if (concon instanceof ArrowElement) {
			ElementContainer pointoncircle = new PointOnCircleTool();
			pointoncircle.setElements(new PGElement[] { concon });
			pointoncircle.getOutputElements();
			((DragTarget) pointoncircle).moveTo(pointoncircle.getOutput()[0], v);
			((DragTarget) pointoncircle).endDrag();
			((DragTarget) pointoncircle).refresh2();
			pointoncircle.reset();
			pointoncircle.refresh();
			pointoncircle.getArgumentCount();
			return pointoncircle.getOutput()[0];
		} else {

			ElementContainer j;

			if (frame != null && frame.isSingular()) {
				j = new PointOnCircleBasis();
				j.setContext(frame);
				j.setElements(new PGElement[] { concon });

			} else {
				j = new PointOnCircle();
				j.setContext(frame);
				j.setElements(new PGElement[] { concon });
			}

			j.getOutputElements();

			((DragTarget) j).moveTo(j.getOutput()[0], v);
			((DragTarget) j).endDrag();
			((DragTarget) j).refresh2();

			j.reset();
			j.refresh();
			j.getArgumentCount();

			Vec scratch = v.nearest(((Point2) j.getOutput()[0]).coords2,
					((Point2) j.getOutput()[1]).coords2, 1.0);
			return j.getOutput()[scratch == ((Point2) j.getOutput()[0]).coords2 ? 0
					: 1];
		}
	}

	/**
	 * Builds a point on l dragged to v; the container has a single output, so no nearest choice is
	 * made.
	 */
	private static PGElement pointOnLineFrom(LineElement l, Vec v, GeometryBase frame) {

		ElementContainer j = new PointOnLine();

		j.setContext(frame);
		j.setElements(new PGElement[] { l });

		j.getOutputElements();

		((DragTarget) j).moveTo(j.getOutput()[0], v);
		((DragTarget) j).endDrag();
		((DragTarget) j).refresh2();

		j.reset();
		j.refresh();
		j.getArgumentCount();

		return j.getOutput()[0];
	}

	/**
	 * Unlike the instance version, no temporary insert is made: the intersection nearest v, out of
	 * two for euclidean circles or four for general conics, is returned directly.
	 */
	private static PGElement intersectTwoConics(CircleElement a, CircleElement b, Vec v) {
		if (a.euclidean && b.euclidean) {
			ElementContainer j = new IntersectionCircleCircle();
			j.setElements(new PGElement[] { a, b });

			j.getOutputElements();
			j.reset();
			j.refresh();
			j.getArgumentCount();

			Vec scratch = v.nearest(((Point2) j.getOutput()[0]).coords2,
					((Point2) j.getOutput()[1]).coords2, 1.0);
			return j.getOutput()[scratch == ((Point2) j.getOutput()[0]).coords2 ? 0
					: 1];
		} else {
			ElementContainer j = new IntersectionConicConic();

			j.setElements(new PGElement[] { a, b });
			j.getOutputElements();
			j.reset();
			j.refresh();
			j.getArgumentCount();

			Vec scratch = v.nearest(((Point2) j.getOutput()[0]).coords2,
					((Point2) j.getOutput()[1]).coords2,
					((Point2) j.getOutput()[2]).coords2,
					((Point2) j.getOutput()[3]).coords2, 1.0);
			return j.getOutput()[scratch == ((Point2) j.getOutput()[0]).coords2 ? 0
					: scratch == ((Point2) j.getOutput()[1]).coords2 ? 1
							: scratch == ((Point2) j.getOutput()[2]).coords2 ? 2
									: 3];
		}
	}

	/**
	 * Returns the first unwrapped element that is a Point2, or null when there is none; collection
	 * order decides which point wins.
	 */
	public static final Point2 firstPoint(Collection sortedFromEdge) {
		Iterator i;
		for (i = sortedFromEdge.iterator(); i.hasNext();) {
			Object next = i.next();
			PGElement element = unwrap(next);
			if (element instanceof Point2) {
				return (Point2) element;
			}
		}
		return null;
	}

	/**
	 * Counts unwrapped LineElement items; an empty collection gives 0.
	 */
	public static final int countLines(Collection sortedFromEdge) {
		Iterator i;
		int count = 0;
		for (i = sortedFromEdge.iterator(); i.hasNext();) {
			Object next = i.next();
			PGElement element = unwrap(next);
			if (element instanceof LineElement) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Drawable wrappers are replaced by their target; anything else must itself be a PGElement or
	 * the cast throws ClassCastException.
	 */
	private static PGElement unwrap(Object object) {
		if (object instanceof DrawableElement) {
			return ((DrawableElement) object).target;
		} else
			return (PGElement) object;
	}

	/**
	 * count starts at -1, so the first line found has index 0; returns null when fewer than n+1
	 * lines are present, e.g. n = 1 with one line.
	 */
	private static LineElement nthLine(int n, Collection sortedFromEdge) {
		Iterator i;
		int count = -1;
		for (i = sortedFromEdge.iterator(); i.hasNext();) {
			Object next = i.next();
			PGElement element = unwrap(next);
			if (element instanceof LineElement) {
				count++;
				if (count == n) {
					return (LineElement) element;
				}
			}
		}
		return null;
	}

	/**
	 * setContext follows getOutputElements here, as in the instance freePoint; the output is read
	 * from the public outputs array.
	 */
	private static PGElement createFreePoint(GeometryBase frame, Vec v) {
		FreePoint freePoint = new FreePoint();
		freePoint.getOutputElements();
		freePoint.setContext(frame);
		freePoint.moveTo(freePoint.outputs[0], v);

		freePoint.endDrag();
		freePoint.refresh2();

		freePoint.reset();
		freePoint.refresh();
		freePoint.getArgumentCount();

		return freePoint.outputs[0];
	}

	private static PGElement createFreeLine(GeometryBase frame, Vec v) {
		FreeLine freeLine = new FreeLine();
		freeLine.getOutputElements();
		freeLine.setContext(frame);
		freeLine.moveTo(freeLine.outputs[0], v);

		freeLine.endDrag();
		freeLine.refresh2();

		freeLine.reset();
		freeLine.refresh();
		freeLine.getArgumentCount();

		return freeLine.outputs[0];
	}

	/**
	 * No pointer is involved: the result is Meet's first output for the two lines.
	 */
	private static PGElement meetLines(LineElement line1, LineElement line2) {
		Meet meet = new Meet();
		meet.setElements(new PGElement[] { line1, line2 });
		meet.getOutputElements();
		meet.reset();
		meet.refresh();
		meet.getArgumentCount();

		return meet.outputs[0];
	}

	/**
	 * Moves v to where a point built from the selection would lie.
	 * 
	 * @return true if that point can be dragged.
	 */
	public static final boolean updateFromSelection(Collection geom,
			Vec oldLocation, Vec v) {
		// Lookup order mirrors constructFromSelection but starts with an existing point, which is
		// used as is: v takes its coords2 and the result is whether it can move.
		Point2 point = firstPoint(geom);

		if (point != null) {
			v.assign(point.coords2);
			boolean free = point.isMovable();
			return free;
		} else if (countLines(geom) >= 2) {
			// Two or more lines: v becomes the cross product of the first two lines' coordinates,
			// and the point is reported as not draggable.
			v.cross(nthLine(0, geom).coords2, nthLine(1, geom).coords2);
			return false;
		} else if (countLines(geom) == 1 && countConics(geom) >= 1) {
			((CircleElement) nthConic(0, geom)).center
			.applyInverseTo(nthLine(0, geom).coords2, tmpA, tmpB);
			// The first conic's center writes two candidates for the line into tmpA and tmpB; v
			// takes the one nearest itself.
			v.assign(v.nearest(tmpA, tmpB, 1.0));

			return false;
		} else if (countLines(geom) == 0 && countConics(geom) >= 2) {

			// Euclidean pairs give two candidates through blendInto and other pairs give four
			// through splitIntoVectors; either way v takes the nearest and the intersection is
			// reported as not draggable.
			if( nthConic(0, geom).euclidean && nthConic(1, geom).euclidean) {	
				((CircleElement) nthConic(0, geom)).center
				.blendInto(((CircleElement) nthConic(1, geom)).center,
						tmpA, tmpB);
				v.assign(v.nearest(tmpA, tmpB, 1.0));
			}
			else {
				((CircleElement) nthConic(0, geom)).center
				.splitIntoVectors(((CircleElement) nthConic(1, geom)).center,
						tmpA, tmpB, tmpC, tmpD);
				v.assign(v.nearest(tmpA, tmpB, tmpC, tmpD, 1.0));
			}
			return false;
			
		} else if (countLines(geom) == 1) {
			// Single line: the sandwichProduct of the line with v goes into tmpA, then v becomes
			// the cross product of tmpA with the line; a point on a line stays draggable.
			GeometryBase.euclidean.sandwichProduct(nthLine(0, geom).coords2,
					v, tmpA);
			v.cross(tmpA, nthLine(0, geom).coords2);
			return true;
		} else if (countRays(geom) == 1) {
			// Same steps for a single segment, using nthRay.
			GeometryBase.euclidean.sandwichProduct(nthRay(0, geom).coords2,
					v, tmpA);
			v.cross(tmpA, nthRay(0, geom).coords2);
			return true;
		} else if (countConics(geom) == 1) {

			// scratchVec receives the conic's transform before projectOnConic reads it.
			nthConic(0, geom).applyTransform(scratchVec);
			// two candidate points on the conic; the nearer one is taken
			v.projectOnConic(((CircleElement) nthConic(0, geom)).center, scratchVec, tmpA, tmpB);
			v.assign(v.nearest(tmpA, tmpB, 1.0));
			return true;
		} else {
			// No usable selection: v returns to oldLocation and the point stays draggable.
			v.assign(oldLocation);
			return true;
		}
	}

	/**
	 * Public static scratch written by the single-conic case of updateFromSelection and shared by
	 * every call.
	 */
	public static Vec scratchVec = new Vec();

	/**
	 * Same indexing as nthLine, but counting SegmentElement items.
	 */
	private static SegmentElement nthRay(int i, Collection geom) {
		Iterator iter;
		int count = -1;
		for (iter = geom.iterator(); iter.hasNext();) {
			Object next = iter.next();
			PGElement element = unwrap(next);
			if (element instanceof SegmentElement) {
				count++;
				if (count == i) {
					return (SegmentElement) element;
				}
			}
		}
		return null;
	}

	/**
	 * Counts unwrapped SegmentElement items; an empty collection gives 0.
	 */
	private static int countRays(Collection geom) {
		Iterator iter;
		int count = 0;
		for (iter = geom.iterator(); iter.hasNext();) {
			Object next = iter.next();
			PGElement element = unwrap(next);
			if (element instanceof SegmentElement) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Index i among unwrapped CircleElement items, counted from 0; null when too few are present.
	 */
	private static CircleElement nthConic(int i, Collection selectedConics) {
		Iterator iter;
		int count = -1;
		for (iter = selectedConics.iterator(); iter.hasNext();) {
			Object next = iter.next();
			PGElement element = unwrap(next);
			if (element instanceof CircleElement) {
				count++;
				if (count == i) {
					return (CircleElement) element;
				}
			}
		}
		return null;
	}

	private static int countConics(Collection geom) {
		Iterator iter;
		int count = 0;
		for (iter = geom.iterator(); iter.hasNext();) {
			Object next = iter.next();
			PGElement element = unwrap(next);
			if (element instanceof CircleElement) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Public entry also used by constructFromSelection; the conic is passed first, then the line,
	 * and the output nearer v is returned.
	 */
	public static final PGElement intersectLineConicWith(LineElement nthLine,
			CircleElement nthConic, Vec v) {
		ElementContainer j = new IntersectionConicLine();
		j.setElements(new PGElement[] { nthConic, nthLine });

		j.getOutputElements();
		j.reset();
		j.refresh();
		j.getArgumentCount();

		Vec scratch = v.nearest(((Point2) j.getOutput()[0]).coords2,
				((Point2) j.getOutput()[1]).coords2, 1.0);
		return j.getOutput()[scratch == ((Point2) j.getOutput()[0]).coords2 ? 0
				: 1];
	}

}
