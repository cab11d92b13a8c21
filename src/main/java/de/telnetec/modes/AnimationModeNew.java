/*
 * Interaction mode that sets up an animation: the user picks a mover element and a road for it,
 * and the mode inserts an AnimationAlg for the pair. Each mouse release picks the elements under
 * the cursor into mode and runs handleMode. That calls chooseElements while no mover is set and
 * checkRoad while no road is set. Once both are set, or once a single element was found that can
 * be animated on its own, the animation starts and all three picks are cleared. statusKey records
 * the outcome of each step and is appended to the mode name to look up the status message.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.CircleElement;
import app.geometry.ConstructionKernel;
import app.geometry.FreePointElement;
import app.geometry.LineElement;
import app.geometry.I18n;
import app.geometry.DragTarget;
import app.geometry.PointConstructor;
import app.geometry.Animation;
import app.geometry.ViewPort;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class AnimationModeNew extends AbstractMode {
	
	/**
	 * Tries, in order: a single directly animatable selection, then picked free points, then
	 * picked free lines, and finally the mover those picks found. When the mover's construction
	 * already fixes its road, the road is taken from its first input, so handleMode starts the
	 * animation on the same release. A free point that lies on nothing is rejected; one with
	 * incident elements waits for a road pick.
	 */
	private void chooseElements() {
		statusKey = "_Startup";

		if (canAnimateSelection()) {
			return;
		} else if (selectMoverByPickingPoints()) {
			return;
		} else if (selectMoverByPickingLines()) {
			return;
		} else if (moverElement != null) {
			kernel.construction.setSelected(moverElement, true);

			// take the road from the mover's construction
			if ((moverElement.construction instanceof PointOnLine)) {
				roadElement = moverElement.construction.getElements()[0];
				kernel.construction.setSelected(roadElement, true);
			} else if ((moverElement.construction instanceof PointOnCircle)) {
				roadElement = moverElement.construction.getElements()[0];
				kernel.construction.setSelected(roadElement, true);
			} else if ((moverElement.construction instanceof PointOnCircleBasis)) {
				roadElement = moverElement.construction.getElements()[0];
				kernel.construction.setSelected(roadElement, true);
			} else if ((moverElement.construction instanceof Through)) {
				roadElement = moverElement.construction.getElements()[0];
				kernel.construction.setSelected(roadElement, true);
			} else if ((moverElement.construction instanceof FreePoint)) {
				if (moverElement.coords.size() == 0) {
					statusKey = "_PointHasNoRoad";
					toolkit.beep();
					kernel.construction.setSelected(moverElement,
						false);
					moverElement = null;
					return;
				}

				statusKey = "_SelectRoadCL";
			} else {
				statusKey = "_SelectRoad";
			}

		} else if (!statusKey.equals("_Startup")) {
			// Reached with no mover. statusKey differs from _Startup only when a picking loop set
			// a not-free key, so a click on empty space stays silent.
			toolkit.beep();
		}
	}

	/**
	 * Accepts the first mover; a second one clears both, so picking two movers in one click leaves
	 * none.
	 */
	private boolean claimMover(PGElement pe) {
		if (moverElement == null) {
			moverElement = pe;
			return true;
		}
		moverElement = null;
		statusKey = "_MoverMustBeUnique";
		toolkit.beep();
		return false;
	}

	/**
	 * Applies the same uniqueness rule as claimMover, here to the road.
	 */
	private boolean claimRoad(PGElement pe) {
		if (roadElement == null) {
			roadElement = pe;
			return true;
		}
		roadElement = null;
		statusKey = "_RoadMustBeUnique";
		toolkit.beep();
		return false;
	}

	/**
	 * Sets pendingElement when the click picked exactly one raw element, or else exactly one
	 * scripted line or one scripted conic; animateElement later animates it from its own
	 * construction inputs.
	 */
	private boolean canAnimateSelection() {
		if (mode.countRaw() == 1) {
			pendingElement = mode.getRaw(0);
			return true;
		} else if (mode.countLines() == 1
			&& ((PGElement) mode.getLine(0)).scripted) {
			pendingElement = mode.getLine(0);
			return true;
		} else if (mode.countConics() == 1
			&& ((PGElement) mode.getConic(0)).scripted) {
			pendingElement = mode.getConic(0);
			return true;
		}
		return false;
	}

	// returns true when a second mover was picked
	private boolean selectMoverByPickingLines() {
		for (int i = 0; i < mode.countLines(); i++) {
			LineElement l = mode.getLine(i);
			if (l.construction instanceof DragTarget) {
				if (!claimMover(l)) {
					return true;
				}
			}
			statusKey = "_LineNotFree";
		}
		return false;
	}

	// returns true when a second mover was picked
	private boolean selectMoverByPickingPoints() {
		for (int i = 0; i < mode.countPoints(); i++) {
			FreePointElement p = mode.getPoint(i);
			if (p.construction instanceof DragTarget) {
				if (!claimMover(p)) {
					return true;
				}
			}
			statusKey = "_PointNotFree";
		}
		return false;
	}

	/**
	 * Runs once a mover is chosen. Picking the mover again drops it, so a new one can be chosen.
	 * For a free-point mover, each picked line or conic that the mover's coords contain is a road
	 * candidate, and more than one makes the pick fail. Returns true only with a road that is not
	 * a non-euclidean circle, and that road is then selected.
	 */
	private boolean checkRoad() {
		if (mode.contains(moverElement)) {
			kernel.construction.setSelected(moverElement,
				false);
			statusKey = "_SelectNewMover";
			moverElement = null;
			return false;
		}

		if (moverElement instanceof FreePointElement) {
			// check with line incidence
			for (int i = 0; i < mode.countLines(); i++) {
				LineElement l = (LineElement) mode.getLine(i);
				if (moverElement.coords.contains(l)) {
					if (!claimRoad(l)) {
						return false;
					}

				}
			}
			for (int i = 0; i < mode.countConics(); i++) {
				CircleElement c = (CircleElement) mode.getConic(i);
				if (moverElement.coords.contains(c)) {
					if (!claimRoad(c)) {
						return false;
					}
				}
			}
		}

		// An empty click is ignored without a beep. A click on elements where none qualified
		// reports that the road is not incident, which is also the result for any mover that is
		// not a free point.
		if (roadElement == null && mode.countLines() == 0
			&& mode.countConics() == 0) {
			return false;
		} else if (roadElement == null) {
			statusKey = "_RoadNotIncidentToMover";
			toolkit.beep();
			return false;
		} else if (!((roadElement instanceof CircleElement)
			&& ((CircleElement) roadElement).euclidean == false)) {
			kernel.construction.setSelected(roadElement, true);
			return true;
		} else {
			roadElement = null;
			toolkit.beep();
			statusKey = "_ConicsNotSupported";

			return false;
		}
	}

	/**
	 * Resets the picks so each entry starts a new mover and road selection, and caches the
	 * interaction handler that mouse releases pick into.
	 */
	public final void enter() {
		super.enter();

		kernel.construction.refreshAll();
		ConstructionKernel.eventBus.fire(kernel);

		this.mode = kernel.interactionHandler;

		moverElement = null;
		roadElement = null;
		pendingElement = null;
		kernel.setMessage(I18n.getMessage(getModeName()
			+ "_Startup"));
	}

	/**
	 * Picks the elements at the release point into mode before handleMode inspects them.
	 */
	public final void mouseReleased(MouseEvent e, Vec start, ViewPort view) {
		view.drawAt(mode, e.getX(), e.getY());
		handleMode(view);
	}

	public final void mouseDragged(MouseEvent e, Vec start, ViewPort view) {
	}

	public final void setLabel(ConstructionKernel context) {
	}

	private PointConstructor mode;
	private PGElement roadElement;
	private PGElement moverElement;
	private PGElement pendingElement;

	private String statusKey = "";

	/**
	 * Builds the animation algorithm for the mover and road pair and registers its first output as
	 * an Animation component with the mode manager. It then inserts that output into the
	 * construction as selected and flushes the change tracker.
	 */
	public void startAnimation(PGElement mover, PGElement road) {
		this.moverElement = mover;
		this.roadElement = road;
		kernel.construction.refreshAll();

		AnimationAlg animation = new AnimationAlg();
		animation.setContext(kernel.construction.getCurrentMode());
		animation.setConstruction(kernel.construction);

		animation.setElements(new PGElement[] {moverElement, roadElement});

		PGElement[] output = animation.getOutputElements();

		output[0].onDeselect(kernel);

		kernel.modeManager.addComponent((Animation) output[0]);

		animation.refresh();
		animation.getArgumentCount();

		PGElement ret = kernel.insertElement(output[0]);
		kernel.construction.setSelected(ret, true);
		kernel.changeTracker.flush();
	}

	/**
	 * Starts an animation from the first two inputs of the element's
	 * construction
	 */
	public void animateElement(PGElement e) {
		startAnimation(e.construction.getElements()[0], e.construction
			.getElements()[1]);
	}

	/**
	 * When chooseElements has already fixed both mover and road, this same call starts the
	 * animation. Afterwards statusKey returns to _Startup, so the running message set inside the
	 * block is replaced by the startup message at the end of the call.
	 */
	private void handleMode(ViewPort view) {
		if (moverElement == null) {
			chooseElements();
		} else if (roadElement == null) {
			checkRoad();
		}

		if ((moverElement != null && roadElement != null)
			|| pendingElement != null) {
			statusKey = "_RunningAnimation";
			kernel.setMessage(I18n.getMessage(getModeName()
				+ statusKey));

			// A pending single element takes precedence over a mover and road pair.
			if (pendingElement == null) {
				startAnimation(moverElement, roadElement);
			} else {
				animateElement(pendingElement);
			}

			moverElement = null;
			roadElement = null;
			pendingElement = null;

			kernel.construction.refreshAll();
			statusKey = "_Startup";
		}
		kernel.setMessage(I18n.getMessage(getModeName()
			+ statusKey));
	}

	/**
	 * Shared by all instances for the error beeps.
	 */
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();
}
