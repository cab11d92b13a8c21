/*
 * Constructs the angular bisector of two clicked lines. mouseReleased keeps one picked element and
 * records each line with its click position. Once the construction snapshot is definable for
 * AngularBisector, it adds the lines' Meet point to that snapshot and passes side as the
 * bisector's mode. It then inserts the result and starts a fresh bisector. mouseMoved previews the
 * angle with AngleMarker after the first line and updates side from it.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ViewPort;
import app.geometry.Construction;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.PointConstructor;
import app.geometry.LineElement;
import app.geometry.I18n;
import app.geometry.Point2;
import app.geometry.AngleMarker;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngularBisector extends AbstractMode {
	private LineElement firstPoint;

	private LineElement secondPoint;

	public AngleMarker preview = new AngleMarker();

	/**
	 * Result of preview.computeAngle; it becomes the bisector's mode when the bisector is created.
	 */
	private int side;

	private Vec pointA = new Vec();

	private Vec pointB = new Vec();

	public PointConstructor selection;

	public AngularBisector bisector;

	public final void enter() {
		super.enter();
		selection = kernel.interactionHandler;
		kernel.construction.refreshAll();
		firstPoint = null;
		secondPoint = null;
		bisector = new AngularBisector();
		bisector.setContext(kernel.construction.getCurrentMode());
		bisector.setConstruction(kernel.construction);
		// The message key is the mode name plus the number of definition elements already in the
		// snapshot.
		kernel.setMessage(I18n.getMessage(getModeName()
				+ bisector.getDefinitionCount(kernel.construction.elements
						.snapshot())));
		ConstructionKernel.eventBus.fire(kernel);
	}

	public final void mouseReleased(MouseEvent e, Vec coords2,
			ViewPort construction) {
		construction.paintAt(selection, e.getX(), e.getY());
		kernel.construction.toggleSelect(selection);
		// Deselects and drops the oldest picks until at most one element is left.
		while (selection.size() > 1) {
			PGElement p = selection.get(0);
			kernel.construction.setSelected(p, false);
			selection.remove(p);
		}
		if (selection.countLines() == 1) {
			if (firstPoint == null) {
				firstPoint = selection.getLine(0);
				construction.coordinates.toWorld(e.getX(), e.getY(), pointA);
			} else {
				secondPoint = selection.getLine(0);
				construction.coordinates.toWorld(e.getX(), e.getY(), pointB);
				if (firstPoint == secondPoint) {
					firstPoint = null;
					secondPoint = null;
					construction.removePainter(preview);
				}
			}
		}

		// This local snapshot hides the field, so the PointConstructor is reached through
		// this.selection below.
		ElementStore selection = kernel.construction.elements.snapshot();
		if ((this.selection.countLines() == 1)
				&& bisector.isDefinable(selection)) {
			// The vertex is added to the snapshot so that the bisector's definition holds both
			// lines and their meet.
			selection.add(kernel.runCommand(new Meet(),
					new PGElement[] { selection.getLine(0),
							selection.getLine(1) }, false));
			bisector.mode = side;
			bisector.fromDefinition(selection);
			PGElement[] output = bisector.getOutputElements();
			bisector.reset();
			bisector.refresh();
			bisector.getArgumentCount();
			// The output goes to both the kernel and the construction element list.
			kernel.insertElement(output[0]);
			kernel.construction.addElement(output[0]);
			bisector = new AngularBisector();
			bisector.setContext(kernel.construction.getCurrentMode());
			bisector.setConstruction(kernel.construction);
			firstPoint = null;
			secondPoint = null;
			construction.removePainter(preview);
			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);
		} else {
			ConstructionKernel.eventBus.fire(kernel);
		}

		// The step message is refreshed on every release from the snapshot's definition count.
		kernel.setMessage(I18n.getMessage(getModeName()
				+ bisector.getDefinitionCount(selection)));
	}

	public final void mouseMoved(MouseEvent e, Vec coords2,
			ViewPort construction) {
		construction.paintAt(selection, e.getX(), e.getY());
		if (firstPoint != null) {
			// The first line is excluded from hover picks so it cannot be taken as the second
			// line.
			selection.remove(firstPoint);
			if (selection.countLines() != 1 && secondPoint != null) {
				secondPoint = null;
				construction.removePainter(preview);
			}
			if (selection.countLines() == 1)
				secondPoint = selection.getLine(0);
			if (firstPoint != null && secondPoint != null
					&& firstPoint != secondPoint) {
				construction.coordinates.toWorld(e.getX(), e.getY(), pointB);
				side = preview.computeAngle(construction, firstPoint,
						secondPoint, pointA, pointB);
				construction.addPainter(preview);
			}
		}
	}

	public final void mouseDragged(MouseEvent e, Vec coords2,
			ViewPort construction) {
	}

	/**
	 * Base key for the step messages built in enter and mouseReleased.
	 */
	public final String getModeName() {
		return "define.de.telnetec.algorithms.AngularBisector";
	}

	public final void setLabel(ConstructionKernel constructionContext) {
	}

}
