/*
 * Draws a circle with a compass. Either three clicked points are fed to Compass, or a clicked
 * ConicElement2 hint and one point are fed to HintCompass. While a definition is in progress,
 * three free handle points are moved to the clicked and pointer positions. The preview algorithm
 * reads these handles (or the hint copy), and paint draws its circle. createCompass then builds
 * the final circle from the real picked elements and inserts it. attach fills the preview input
 * stores, so it must run before the first click.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.AbstractMode;
import app.geometry.ElementContainer;
import app.geometry.CircleElement;
import app.geometry.ConicCircle;
import app.geometry.ConicElement2;
import app.geometry.Construction;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.Drawable;
import app.geometry.PointConstructor;
import app.geometry.DrawableElement;
import de.telnetec.algorithms.HintCompass;
import app.geometry.I18n;
import app.geometry.Point2;
import app.geometry.FreePointElement;
import app.geometry.Preferences;

import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public final class DefineCompass extends AbstractMode implements Drawable {

	private PointConstructor selection;

	/**
	 * View whose painter list holds this mode; it is set when a preview starts and used to remove
	 * the painter later.
	 */
	private ViewPort activeView = null;

	private Point2 firstPoint;

	private Point2 secondPoint;

	private Point2 thirdPoint;

	private Vec pointer = new Vec();

	/**
	 * Read once at class load and true by default. When true, the rim handle follows the pointer
	 * before the second point; otherwise it stays on the first point.
	 */
	private static boolean classicCompass = Preferences.getBoolean(
			"cinderella.compass.classic", true);

	// Compass
	private Point2 centerHandle = new FreePointElement();

	/**
	 * Preview-only free points moved by the mouse handlers; this mode never inserts them into the
	 * construction.
	 */
	private Point2 radiusHandle = new FreePointElement();

	private Point2 rimHandle = new FreePointElement();

	/**
	 * Holds a copy of the hint's value, so the preview reads it together with rimHandle.
	 */
	private ConicElement2 distanceHint = new ConicElement2();

	private ElementContainer compassAlgorithm;

	private CircleElement compassCircle;

	private ElementStore compassInput = new ElementStore();

	private ElementStore hintInput = new ElementStore();

	private DrawableElement compassDrawable;

	/**
	 * Set when a release picks no single point but finds a ConicElement2; while set, the next
	 * point goes straight to the third stage.
	 */
	private ConicElement2 hint;
	

	/**
	 * Fills both stores in the order the Compass and HintCompass definitions receive them.
	 */
	public final void attach(ConstructionKernel context) {
		super.attach(context);
		compassInput.add(centerHandle);
		compassInput.add(radiusHandle);
		compassInput.add(rimHandle);
		hintInput.add(rimHandle);
		hintInput.add(distanceHint);
	}

	public final void enter() {
		super.enter();
		kernel.construction.refreshAll();
		selection = kernel.interactionHandler;
		ConstructionKernel.eventBus.fire(kernel);
		kernel.setMessage(I18n.getMessage(getModeName() + "0"));
	}

	/**
	 * Clears the first two picks and removes the preview painter if one was added.
	 */
	public final void exit() {
		firstPoint = null;
		secondPoint = null;
		if (activeView != null)
			activeView.removePainter(this);
	}

	public final void mouseReleased(MouseEvent e, Vec b, ViewPort c) {
		c.placeAt(selection, e.getX(), e.getY());
		// A single point advances the stage; otherwise the release may select a hint element.
		if (selection.countPoints() == 1) {
			// First stage: a preview Compass over the handle store is built on the circle layer
			// 22, and the drawable is looked up in the clicked view.
			if (firstPoint == null && hint == null) {
				// Start
				firstPoint = selection.getPoint(0);
				kernel.construction.setSelected(firstPoint, true);
				compassAlgorithm = new Compass();
				compassAlgorithm.setContext(kernel.construction
						.getCurrentMode());
				compassAlgorithm.setConstruction(kernel.construction);
				((Compass)compassAlgorithm).fromDefinition(compassInput);
				compassCircle = (CircleElement) compassAlgorithm
						.getOutputElements()[0];
				compassCircle
						.initialize(kernel.elementFactory);
				compassCircle.appearance.level = 22;
				compassDrawable = c
						.findDrawable(compassCircle);
				((DrawableElement) compassDrawable).element = compassCircle;
				activeView = c;
				kernel.setMessage(I18n.getMessage(getModeName()
						+ "1"));
			} else if (secondPoint == null && hint == null) {
				// Second point
				secondPoint = selection.getPoint(0);
				// Picking the first point again cancels the definition and returns to the first
				// message.
				if (secondPoint == firstPoint) {
					activeView.removePainter(this);
					kernel.construction.setSelected(firstPoint, false);
					firstPoint = null;
					secondPoint = null;
					kernel.setMessage(I18n.getMessage(getModeName()
							+ "0"));
				} else {
					kernel.construction.setSelected(secondPoint, true);
					kernel.setMessage(I18n.getMessage(getModeName()
							+ "2"));
				}
			} else if (thirdPoint == null && (hint != null || firstPoint != null && secondPoint != null)) {
				// Last point
				thirdPoint = selection.getPoint(0);
				kernel.construction.setSelected(thirdPoint, true);
				createCompass();
				kernel.setMessage(I18n.getMessage(getModeName()
						+ "0"));
			}
		} else {
			ConicElement2 found = selection.findElement();
			if (found != null) {
				hint = found;
				distanceHint.value.set(hint.value);
				System.err.println("distance.val" + hint.value);
				kernel.construction.setSelected(hint, true);
				compassAlgorithm = new HintCompass();
				compassAlgorithm.setContext(kernel.construction
						.getCurrentMode());
				compassAlgorithm.setConstruction(kernel.construction);
				System.err.println("now creating hintCompass input");
				((HintCompass)compassAlgorithm).fromDefinition(hintInput);
				compassCircle = (CircleElement) compassAlgorithm
						.getOutputElements()[0];
				compassCircle
						.initialize(kernel.elementFactory);
				compassCircle.appearance.level = 22;
				// In the hint path the drawable is created directly for the clicked view instead
				// of being looked up.
				compassDrawable = new ConicCircle(compassCircle, c);
				compassAlgorithm.setContext(kernel.construction.getCurrentMode());
				((DrawableElement) compassDrawable).element = compassCircle;
				activeView = c;
				kernel.setMessage(I18n.getMessage(getModeName()
						+ "2"));
			}
		}

		// After the stage update, the handles are synced to the click so the preview matches the
		// current stage; addPainter runs on every such release.
		c.coordinates.toWorld(e.getX(), e.getY(), pointer);
		if (firstPoint != null && secondPoint == null) {
			centerHandle.coords2.set(firstPoint.coords2);
			radiusHandle.coords2.set(pointer);
			if (classicCompass)
				rimHandle.coords2.set(pointer);
			else
				rimHandle.coords2.set(firstPoint.coords2);
			compassAlgorithm.reset();
			activeView.addPainter(this);
		}
		if (firstPoint != null && secondPoint != null) {
			centerHandle.coords2.set(firstPoint.coords2);
			radiusHandle.coords2.set(secondPoint.coords2);
			rimHandle.coords2.set(pointer);
			compassAlgorithm.reset();
			activeView.addPainter(this);
		}

		if (hint != null) {
			distanceHint.value.set(hint.value);
			rimHandle.coords2.set(pointer);
			compassAlgorithm.reset();
			activeView.addPainter(this);
		}

		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Moves the handles the same way as mouseReleased but adds no painter, so the preview shows
	 * only after a drag has added it.
	 */
	public final void mouseMoved(MouseEvent e, Vec b, ViewPort c) {
		c.coordinates.toWorld(e.getX(), e.getY(), pointer);
		// Only the radius and rim handles follow the pointer; the center handle keeps the position
		// set by the last release.
		if (firstPoint != null && secondPoint == null) {
			radiusHandle.coords2.set(pointer);
			if (classicCompass)
				rimHandle.coords2.set(pointer);
			else
				rimHandle.coords2.set(firstPoint.coords2);
			compassAlgorithm.reset();
			ConstructionKernel.eventBus.fire(kernel);
		}
		if (firstPoint != null && secondPoint != null) {
			rimHandle.coords2.set(pointer);
			compassAlgorithm.reset();
			ConstructionKernel.eventBus.fire(kernel);
		}
		if (hint != null) {
			rimHandle.coords2.set(pointer);
			compassAlgorithm.reset();
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	/**
	 * Both branches insert the output into the kernel and the construction, clear the three picks
	 * and remove the preview. The hint branch also clears hint and uses only thirdPoint and the
	 * hint element.
	 */
	private void createCompass() {
		if (hint != null) {
			ElementStore hintSelection = new ElementStore();
			hintSelection.add(thirdPoint);
			hintSelection.add(hint);
			ElementContainer compassAlgorithm2 = new HintCompass();
			compassAlgorithm2.setContext(kernel.construction.getCurrentMode());
			compassAlgorithm2.setConstruction(kernel.construction);
			((HintCompass)compassAlgorithm2).fromDefinition(hintSelection);
			PGElement[] output = compassAlgorithm2.getOutputElements();
			compassAlgorithm2.reset();
			compassAlgorithm2.refresh();
			compassAlgorithm2.getArgumentCount();
			PGElement el = kernel.addElement(output[0]);
			kernel.construction.addElement(el);
			ConstructionKernel.eventBus.fire(kernel);
			firstPoint = null;
			secondPoint = null;
			thirdPoint = null;
			activeView.removePainter(this);
			hint = null;
			kernel.changeTracker.flush();
		} else {
			ElementStore samplePoints = new ElementStore();
			samplePoints.add(firstPoint);
			samplePoints.add(secondPoint);
			samplePoints.add(thirdPoint);
			ElementContainer compassAlgorithm2 = new Compass();
			compassAlgorithm2.setContext(kernel.construction.getCurrentMode());
			compassAlgorithm2.setConstruction(kernel.construction);
			((Compass)compassAlgorithm2).fromDefinition(samplePoints);
			PGElement[] output = compassAlgorithm2.getOutputElements();
			compassAlgorithm2.reset();
			compassAlgorithm2.refresh();
			compassAlgorithm2.getArgumentCount();
			PGElement el = kernel.addElement(output[0]);
			kernel.construction.addElement(el);
			ConstructionKernel.eventBus.fire(kernel);
			firstPoint = null;
			secondPoint = null;
			thirdPoint = null;
			activeView.removePainter(this);
			kernel.changeTracker.flush();
		}
	}

	public final void paintBackground(Graphics g, ViewPort c) {
	}

	/**
	 * The preview is drawn only in Euclidean, spherical and hyperbolic views; state is updated
	 * before painting so it reflects the latest handle positions.
	 */
	public final void paint(Graphics g, ViewPort c) {
		if (c instanceof EuclideanPort || c instanceof SphericalPort || c instanceof HyperbolicPort) {
			compassDrawable.updateState();
			compassDrawable.paint(g);
		}
	}

	public final void setLabel(ConstructionKernel constructionContext) {
	}

}
