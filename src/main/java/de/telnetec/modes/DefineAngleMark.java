/*
 * Places an angle mark in one of two ways: from three clicked points, or from two clicked lines.
 * For three points, the second-clicked point is passed to AngleMark first. For two lines, it
 * inserts several helper elements into the construction: the lines' meet point, a small
 * fixed-radius circle around it, and one circle–line intersection per line, each chosen as the one
 * nearest the click. It then adds an Angle value and passes all four to AngleMark. Once the first
 * line is chosen, mouseMoved shows an AngleMarker preview whose result, stored in side, decides
 * which line comes first.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ViewPort;
import app.geometry.ElementContainer;
import app.geometry.AngleMarker;
import app.geometry.CircleElement;
import app.geometry.Construction;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.PointConstructor;
import app.geometry.GeometryBase;
import app.geometry.LineElement;
import app.geometry.I18n;
import app.geometry.Point2;
import app.geometry.TracingAlgorithm;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngleMark extends AbstractMode {
	/**
	 * Scratch value for the orientation test in addIntersectionPoint; its imaginary part's sign
	 * sets the Angle's reversed flag.
	 */
	private Complex complex = new Complex();

	/**
	 * First line picked on the line path; secondPoint is the second line, also set while hovering
	 * by mouseMoved.
	 */
	private LineElement firstPoint;

	private LineElement secondPoint;

	/**
	 * Slots filled in click order on the point path; all three are cleared after a mark is built
	 * or the sequence is cancelled.
	 */
	private Point2 firstAnglePoint;

	private Point2 secondAnglePoint;

	private Point2 thirdAnglePoint;

	public AngleMarker previewBuilder = new AngleMarker();

	/**
	 * Written by previewBuilder.computeAngle in mouseMoved; the line path tests it against -1 and
	 * 1 to order the two lines.
	 */
	public int side;

	/**
	 * World position of the click on the first line; pointB holds the second click, updated during
	 * hover as well.
	 */
	private Vec pointA = new Vec();

	private Vec pointB = new Vec();

	private Vec candidate1 = new Vec();

	private Vec candidate2 = new Vec();

	private Vec center = new Vec();

	public PointConstructor selection;

	/**
	 * Set once a line is clicked; while true, mouseReleased ignores points, so the two paths never
	 * mix.
	 */
	private boolean dragging = false;

	/**
	 * Set once a point is clicked; while true, mouseReleased ignores lines.
	 */
	private boolean pressed = false;

	/**
	 * Pending algorithm; it is replaced by a fresh instance after each finished mark, so an
	 * inserted mark is never reconfigured.
	 */
	public AngleMark angleMark;

	public final void enter() {
		super.enter();
		kernel.construction.refreshAll();
		selection = kernel.interactionHandler;
		firstPoint = null;
		secondPoint = null;
		firstAnglePoint = null;
		secondAnglePoint = null;
		thirdAnglePoint = null;
		pressed = false;
		dragging = false;
		angleMark = new AngleMark();
		angleMark.setContext(kernel.construction.getCurrentMode());
		angleMark.setConstruction(kernel.construction);
		// Appending the int 0 yields the message key for the first step.
		kernel.setMessage(I18n.getMessage(getModeName() + 0));
		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Takes the single picked point into the next empty slot. Repeating the first point cancels
	 * everything and clears pressed. Repeating the second point as the third drops back to one
	 * chosen point. Picking the first point again as the third cancels everything.
	 */
	private void addAnglePoint(ViewPort c) {
		if (firstAnglePoint == null)
			firstAnglePoint = selection.getPoint(0);
		else if (secondAnglePoint == null) {
			secondAnglePoint = selection.getPoint(0);
			if (secondAnglePoint == firstAnglePoint) {
				secondAnglePoint = null;
				firstAnglePoint = null;
				pressed = false;
			}
		} else if (thirdAnglePoint == null) {
			thirdAnglePoint = selection.getPoint(0);
			if (thirdAnglePoint == secondAnglePoint) {
				secondAnglePoint = null;
				thirdAnglePoint = null;
			} else if (thirdAnglePoint == firstAnglePoint) {
				secondAnglePoint = null;
				firstAnglePoint = null;
				thirdAnglePoint = null;
				pressed = false;
			} else {
				// The second click is passed first, then the first and third.
				angleMark.setElements(new PGElement[] { secondAnglePoint,
						firstAnglePoint, thirdAnglePoint });
				angleMark.refresh();
				angleMark.getArgumentCount();
				PGElement[] output = angleMark.getOutputElements();
				// The returned inserted element, not the raw output, is what gets selected below.
				PGElement angleMark2 = kernel.addElement(output[0]);

				angleMark = new AngleMark();
				angleMark.setContext(kernel.construction.getCurrentMode());
				angleMark.setConstruction(kernel.construction);
				firstAnglePoint = null;
				secondAnglePoint = null;
				thirdAnglePoint = null;
				c.removePainter(previewBuilder);
				kernel.changeTracker.flush();
				kernel.construction.setSelected(angleMark2, true);
				dragging = false;
				pressed = false;
			}
		}
		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Stores the clicked line and click position, and cancels if the same line is picked twice.
	 * Once two lines are known, it builds the helper chain in this order: meet point, circle, two
	 * intersections, angle, mark. Each step needs the inserted element from the step before.
	 */
	private void addIntersectionPoint(MouseEvent e, ViewPort c) {
		if (firstPoint == null) {
			firstPoint = selection.getLine(0);
			c.coordinates.toWorld(e.getX(), e.getY(), pointA);
		} else {
			secondPoint = selection.getLine(0);
			c.coordinates.toWorld(e.getX(), e.getY(), pointB);
			if (firstPoint == secondPoint) {
				firstPoint = null;
				secondPoint = null;
				c.removePainter(previewBuilder);
				dragging = false;
			}
		}

		// This local snapshot, which Meet reads its definition from, hides the PointConstructor
		// field for the rest of the method. The later selection.add(drawable) therefore goes to
		// this snapshot.
		ElementStore selection = kernel.construction.elements.snapshot();
		if (firstPoint != null && secondPoint != null) {
			kernel.construction.refreshAll();

			ElementContainer algorithm1;
			((Definable) (algorithm1 = new Meet())).fromDefinition(selection);
			PGElement[] pgElement = algorithm1.getOutputElements();
			algorithm1.reset();
			algorithm1.refresh();
			algorithm1.getArgumentCount();

			Point2 drawable = (Point2) kernel
					.insertElement(pgElement[0]);
			// Level 0 is applied to the algorithm output when it has an appearance.
			if (pgElement[0].appearance != null)
				pgElement[0].appearance.level = 0;

			// The click positions are combined with the normalized meet point before they serve as
			// references for choosing the circle intersections.
			center.set(drawable.coords2);
			center.normalize();
			pointA.normalize();
			pointB.normalize();
			pointA.add(center);
			pointA.multiply(0.001, 0.0);
			pointA.subtract(center);
			pointB.add(center);
			pointB.multiply(0.001, 0.0);
			pointB.subtract(center);
			ElementStore circleBase = new ElementStore();
			circleBase.add(drawable);

			// A circle in elliptic context around the meet point. Its radius value 0.1 is set
			// before reset and refresh run.
			ElementContainer algorithm2;
			(algorithm2 = new CircleByFixedRadius())
					.setContext(GeometryBase.elliptic);
			((Definable) algorithm2).fromDefinition(circleBase);
			PGElement[] pgElement1 = algorithm2.getOutputElements();
			((CircleByFixedRadius) algorithm2).setComplex(new Complex(0.1, 0.0));
			algorithm2.reset();
			algorithm2.refresh();
			algorithm2.getArgumentCount();
			PGElement conic;
			if ((conic = (CircleElement) kernel.insertElement(pgElement1[0])).appearance != null)
				conic.appearance.level = 0;

			// Intersection of the small circle with the line chosen by side
			ElementStore constructionBase = new ElementStore();
			constructionBase.add(conic);
			// With side -1 this block intersects the first line and the next block the second;
			// with side 1 the order is swapped.
			if (side == -1)
				constructionBase.add(firstPoint);
			else
				constructionBase.add(secondPoint);

			ElementContainer algorithm3;
			((Definable) (algorithm3 = new IntersectionConicLine()))
					.fromDefinition(constructionBase);
			PGElement[] pgElement2 = algorithm3.getOutputElements();
			algorithm3.reset();
			algorithm3.refresh();
			algorithm3.getArgumentCount();
			
			pointA.normalize();
			pointB.normalize();
			candidate1.set(((Point2)pgElement2[0]).coords2).normalize();
			candidate2.set(((Point2)pgElement2[1]).coords2).normalize();
			
			double d1;
			double d2;
			// The reference click is the one made on the line being intersected.
			if (side == -1) {
				d1 = pointA.distanceTo(candidate1);
				d2 = pointA.distanceTo(candidate2);
			} else {
				d1 = pointB.distanceTo(candidate1);
				d2 = pointB.distanceTo(candidate2);
			}
			
			PGElement element;
			// The strictly nearer intersection wins, and a tie picks the second. For example, d1 =
			// 0.3 and d2 = 0.7 selects pgElement2[0].
			if (d1 < d2) {
				element = pgElement2[0];
			} else {
				element = pgElement2[1];
			}
			Point2 intPoint1 = (Point2)kernel
					.insertElement(element);
			if (intPoint1.appearance != null)
				intPoint1.appearance.level = 0;
			
			// Intersection of the small circle with the other line
			ElementStore constructionBase1 = new ElementStore();
			constructionBase1.add(conic);
			if (side == 1)
				constructionBase1.add(firstPoint);
			else
				constructionBase1.add(secondPoint);

			ElementContainer algorithm4;
			((Definable) (algorithm4 = new IntersectionConicLine()))
					.fromDefinition(constructionBase1);
			PGElement[] pgElement3 = algorithm4.getOutputElements();
			algorithm4.reset();
			algorithm4.refresh();
			algorithm4.getArgumentCount();
			
			candidate1.set(((Point2)pgElement3[0]).coords2);
			candidate2.set(((Point2)pgElement3[1]).coords2);
			// This again pairs the reference click with the line used in this block.
			if (side == 1) {
				d1 = pointA.distanceTo(candidate1);
				d2 = pointA.distanceTo(candidate2);
			} else {
				d1 = pointB.distanceTo(candidate1);
				d2 = pointB.distanceTo(candidate2);
			}
			
			if (d1 < d2) {
				element = pgElement3[0];
			} else {
				element = pgElement3[1];
			}
			
			Point2 intPoint2 = (Point2)kernel
					.insertElement(element);
			if (intPoint2.appearance != null)
				intPoint2.appearance.level = 0;

			selection.add(drawable);

			Angle algorithm5;
			(algorithm5 = new Angle()).setContext(kernel.construction
					.getCurrentMode());
			// The line order follows side, and the meet point is always the third element.
			if (side == 1)
				algorithm5
						.setElements(new PGElement[] { secondPoint, firstPoint,
								drawable });
			else
				algorithm5
						.setElements(new PGElement[] { firstPoint, secondPoint,
								drawable });
			
			PGElement[] pakkan = algorithm5.getOutputElements();
			// The first reset runs before the algorithm's pointA and pointB fields are read for
			// the orientation test. The second reset and refresh recompute with reversed already
			// set.
			algorithm5.reset();
			algorithm5.getArgumentCount();
			complex.setFromVecTriple(Vec.REFERENCE, ((TracingAlgorithm) algorithm5).pointA,
					((TracingAlgorithm) algorithm5).pointB);
			// Positive orientation of the triple (reference, pointA, pointB) marks the angle as
			// reversed.
			algorithm5.reversed = (complex.im > 0.0);
			algorithm5.initialized = true;
			algorithm5.reset();
			algorithm5.refresh();
			algorithm5.getArgumentCount();
			
			element = pakkan[0];
			PGElement element2 = kernel.insertElement(element);
			// The mark is built from the meet point, the two chosen intersections and the inserted
			// angle value.
			angleMark.setElements(new PGElement[] { drawable, // center of circle
					intPoint1,
					intPoint2,
					element2 });
			angleMark.refresh();
			angleMark.getArgumentCount();
			PGElement element2Output = angleMark.getOutputElements()[0];
			PGElement pgElement4 = kernel.insertElement(element2Output);
			angleMark = new AngleMark();
			angleMark.setContext(kernel.construction.getCurrentMode());
			angleMark.setConstruction(kernel.construction);
			firstPoint = null;
			secondPoint = null;
			c.removePainter(previewBuilder);
			// The change tracker is flushed only after every helper and the mark are inserted.
			kernel.changeTracker.flush();
			kernel.construction.setSelected(pgElement4, true);
			ConstructionKernel.eventBus.fire(kernel);
			dragging = false;
			pressed = false;
		} else {
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	public final void mouseReleased(MouseEvent e, Vec buffer, ViewPort c) {
		c.paintAt(selection, e.getX(), e.getY());
		kernel.construction.setSelection(selection);
		// The point branch sets pressed before the line check, so the line branch is skipped
		// unless addAnglePoint cleared pressed again.
		if (selection.countPoints() == 1 && !dragging) {
			pressed = true;
			addAnglePoint(c);
		}
		if (selection.countLines() == 1 && !pressed) {
			dragging = true;
			addIntersectionPoint(e, c);
		}
	}

	public final void mouseMoved(MouseEvent e, Vec buffer, ViewPort c) {
		c.paintAt(selection, e.getX(), e.getY());
		// The first line is removed from the hover pick so that hovering over it never counts as
		// the second line.
		if (firstPoint != null) {
			selection.remove(firstPoint);
			// Leaving the second line drops it and hides the preview.
			if (selection.countLines() != 1 && secondPoint != null) {
				secondPoint = null;
				c.removePainter(previewBuilder);
			}
			if (selection.countLines() == 1)
				secondPoint = selection.getLine(0);
			if (firstPoint != null && secondPoint != null
					&& firstPoint != secondPoint) {
				c.coordinates.toWorld(e.getX(), e.getY(), pointB);
				// The preview is recomputed on each move, so side reflects the latest pointer
				// position when the second line is clicked.
				side = previewBuilder.computeAngle(c, firstPoint, secondPoint,
						pointA, pointB);
				c.addPainter(previewBuilder);
			}
		}
	}

	public final void mouseDragged(MouseEvent e, Vec buffer, ViewPort c) {
	}

	public final void setLabel(ConstructionKernel constructionContext) {
	}
}
