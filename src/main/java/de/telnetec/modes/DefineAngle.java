/*
 * Mode that defines an angle between two picked lines and labels it. Once the first line is
 * chosen, mouse moves track a candidate second line, let angleMode draw a marker and record the
 * orientation. A release on a second line inserts the lines' meeting point, an Angle with the
 * lines ordered by that orientation, and a text label anchored at the meeting point. lg1, lg2 and
 * the two world positions carry the picks between events; each completed or cancelled angle clears
 * the lines and the marker.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ElementContainer;
import app.geometry.AngleMarker;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.DragTool;
import app.geometry.FreePointElement;
import app.geometry.LineElement;
import app.geometry.I18n;
import app.geometry.PointConstructor;
import app.geometry.TracingAlgorithm;
import app.geometry.ViewPort;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineAngle extends AbstractMode {

	private LineElement lg1, lg2;

	private Vec firstPos = new Vec();

	private Vec secondPos = new Vec();

	public Angle angle;

	public PointConstructor angleView;

	public AngleMarker angleMode = new AngleMarker();

	/**
	 * Set by angleMode.computeAngle while hovering; the value 1 swaps the order of the lines given
	 * to the Angle.
	 */
	public int orientation;

	public final void enter() {
		super.enter();

		kernel.construction.refreshAll();
		angleView = kernel.interactionHandler;
		lg1 = null;
		lg2 = null;
		angle = new Angle();
		angle.setContext(kernel.construction.getCurrentMode());
		angle.setConstruction(kernel.construction);

		kernel.setMessage(I18n.getMessage(getModeName()
			+ angle.getDefinitionCount(kernel.construction.elements.snapshot())));
		ConstructionKernel.eventBus.fire(kernel);

	}

	/**
	 * Picking the same line twice cancels both picks. The release position for each line is kept
	 * in world coordinates for the marker.
	 */
	public final void mouseReleased(MouseEvent e, Vec start, ViewPort view) {
		view.paintAt(angleView, e.getX(), e.getY());
		kernel.construction.toggleSelect(angleView);

		removeExtraSelection();

		if (angleView.countLines() == 1) {
			if (lg1 == null) {
				lg1 = angleView.getLine(0);
				view.coordinates.toWorld(e.getX(), e.getY(), firstPos);
			} else {
				lg2 = angleView.getLine(0);
				if (lg1 == lg2) {
					lg1 = null;
					lg2 = null;
					view.removePainter(angleMode);
				} else {
					view.coordinates.toWorld(e.getX(), e.getY(), secondPos);
				}
			}
		}

		ElementStore col = kernel.construction.elements.snapshot();

		// The meet point is built from the snapshot and inserted first, so the Angle can take it
		// as its third element and the label can be attached to it.
		if (angleView.countLines() == 1 && angle.isDefinable(col)) {
			kernel.construction.refreshAll();
			ElementContainer m = new Meet();
			Definable myMeet = (Definable) m;
			myMeet.fromDefinition(col);
			PGElement[] mo = m.getOutputElements();
			m.reset();
			m.refresh();
			m.getArgumentCount();
			FreePointElement fp = (FreePointElement) kernel.insertElement(mo[0]);

			if (mo[0].appearance != null)
				mo[0].appearance.level = 0;
			int pointSize = fp.appearance.level + 3;

			col.add(fp);

			if (orientation == 1) {
				angle.setElements(new PGElement[] {lg2, lg1, fp});
			} else {
				angle.setElements(new PGElement[] {lg1, lg2, fp});
			}

			PGElement[] angleOutput = angle.getOutputElements();

			angle.reset();
			angle.getArgumentCount();
			// The sign of the imaginary part of the complex value built from the reference vector
			// and the angle's two points sets reversed. initialized is set before the second reset
			// and refresh.
			angleValue.setFromVecTriple(Vec.REFERENCE, ((TracingAlgorithm) angle).pointA,
				((TracingAlgorithm) angle).pointB);
			angle.reversed = angleValue.im > 0;
			angle.initialized = true;
			angle.reset();
			angle.refresh();
			angle.getArgumentCount();

			PGElement neu = kernel.insertElement(angleOutput[0]);

			// The label text refers to both lines and to the new angle by name, and initState ties
			// it to the meet point using pointSize.
			Text txt = new Text();
			txt.resolver = kernel.construction;
			PGElement[] bout = txt.getOutputElements();
			String text = "<)@$\"" + lg1.name + "\"@$\"" + lg2.name + "\"= @#\""
				+ neu.name + "\"";
			txt.parse(text);
			DragTool.initState(txt.element, fp, pointSize);
			txt.reset();

			kernel.insertElement(bout[0]);

			// A new Angle is prepared for the next pick, as in enter.
			angle = new Angle();
			angle.setContext(kernel.construction.getCurrentMode());
			angle.setConstruction(kernel.construction);
			lg1 = null;
			lg2 = null;
			view.removePainter(angleMode);

			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);

		} else
			ConstructionKernel.eventBus.fire(kernel);

		kernel.setMessage(I18n.getMessage(getModeName()
			+ angle.getDefinitionCount(col)));
	}

	public final void mouseDragged(MouseEvent e, Vec start, ViewPort view) {
	}

	/**
	 * lg1 is removed from the hover picks so the second line can be found under the cursor even
	 * where the lines cross. Exactly one other line sets lg2 and shows the marker; any other count
	 * drops lg2 and the marker.
	 */
	public final void mouseMoved(MouseEvent e, Vec start, ViewPort view) {
		view.paintAt(angleView, e.getX(), e.getY());

		if (lg1 != null) {
			// ignore the first line when picking the second
			angleView.remove(lg1);

			if (angleView.countLines() != 1) {
				// second lg changed, remove
				if (lg2 != null) {
					lg2 = null;
					view.removePainter(angleMode);
				}
			}
			if (angleView.countLines() == 1) {
				// other line
				lg2 = angleView.getLine(0);
				view.addPainter(angleMode);
			}

			if ((lg2 != null) && (lg1 != lg2)) {
				view.coordinates.toWorld(e.getX(), e.getY(), secondPos);
				orientation = angleMode.computeAngle(view, lg1, lg2, firstPos, secondPos);
			}
		}
		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Deselects and drops picked points from the front until one remains; for example, three
	 * picked points leave only the last.
	 */
	private void removeExtraSelection() {
		// keep at most one picked point
		while (angleView.countPoints() > 1) {
			FreePointElement fp = angleView.getPoint(0);
			kernel.construction.setSelected(fp, false);

			angleView.remove(fp);
		}
	}

	public final void setLabel(ConstructionKernel c) {
	}

	/**
	 * Reused by each completed angle to hold the value whose imaginary part sets reversed.
	 */
	private Complex angleValue = new Complex();
}
