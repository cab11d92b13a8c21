package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.PointConstructor;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Mode that adds one point per press: on the lines and circles under the mouse, or free. A new
 * point follows the mouse until the button is let go; a press on an existing point adds nothing.
 */
public class SingleAdd extends AbstractMode {

	/** The point added by the last press, while it is still being placed; else null. */
	public PGElement element;

	public void mousePressed(MouseEvent event, Vec v, ViewPort view) {
		PointConstructor hits = kernel.interactionHandler;
		view.paintAt(hits, event.getX(), event.getY());
		PGElement made = hits.construct(kernel.construction.getCurrentMode());
		element = null;
		// construct hands back a point that is already there
		if (made.name != null)
			return;
		element = kernel.addElement(made);
		if (element instanceof Point2)
			addVertex((Point2) element);
		elementAdded(element);
		ConstructionKernel.eventBus.fire(kernel);
	}

	/*
	 * The event jobs hand drags to mouseDragged and the release to mouseReleased (see
	 * InputListener), so the point follows the mouse here and is let go below.
	 */
	public void mouseDragged(MouseEvent event, Vec v, ViewPort view) {
		if (element != null) {
			kernel.construction.moveElement(element, v);
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	public void mouseReleased(MouseEvent event, Vec v, ViewPort view) {
		mouseDragged(event, v, view);
		element = null;
	}

	/** Hook: a new point was added. */
	public void addVertex(Point2 point) {
	}

	/** Hook: an element was added. */
	public void elementAdded(PGElement element) {
	}
}
