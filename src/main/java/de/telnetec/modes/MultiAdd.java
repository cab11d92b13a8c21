/*
 * Drives a mouse-driven construction mode that gathers up to two input elements and then runs a
 * pluggable MultiAddable algorithm on them. initialize creates the algorithm from algorithmClass
 * and sets up the builders according to the algorithm's multiplicity. In stage 0 both inputs are
 * built from the pointer, stage 1 takes the first input from a single line hit, and stage 2 builds
 * only the second. mousePressed assembles a preview, mouseDragged moves the second input, and
 * mouseReleased adds the inputs and the algorithm's outputs to the kernel, then calls initialize
 * again. Every handler reads the shared fields and algorithm, so initialize must run before any
 * mouse event; enter does this when no algorithm exists yet.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ClassHandle;
import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.ElementBuilder;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.I18n;
import app.geometry.PointConstructor;
import app.geometry.ViewPort;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class MultiAdd extends AbstractMode {

	private static final ClassHandle logger = ClassHandle.fromName("de.telnetec.modes.MultiAdd");

	/**
	 * True when the matching input was created by this mode rather than resolved to an existing
	 * element; mouseReleased adds only created inputs to the kernel.
	 */
	public boolean firstCreated = true;
	public boolean secondCreated = true;
	public PGElement firstElement;
	public PGElement secondElement;
	public MultiAddable algorithm;
	public Class algorithmClass;
	/**
	 * Holds the algorithm's multiplicity, and the switches in initialize and mousePressed branch
	 * on it; a value other than 0, 1 or 2 matches no case in initialize and leaves the builders as
	 * they were.
	 */
	public int stage;
	public ElementBuilder firstConstruction;
	public ElementBuilder secondConstruction;
	/**
	 * Set once the inputs a press needs are present; while it is false, mouseDragged and
	 * mouseReleased leave the inputs untouched.
	 */
	public boolean ready;
	public PointConstructor hitInfo;
	public boolean dragged = false;

	/**
	 * With no kernel attached this returns without change; if instantiation fails, the error is
	 * logged and the previous algorithm instance stays in place.
	 */
	public void initialize() {
		if (kernel == null) {
			return;
		}
		try {
			algorithm = (MultiAddable) algorithmClass.newInstance();
		} catch (Exception e) {
        logger.error(new StringBuffer().append("could not instantiate").append(
				algorithmClass).toString(), e);
			return;
		}
		algorithm.setContext(kernel.construction.getCurrentMode());
		algorithm.setConstruction(kernel.construction);
		hitInfo = kernel.interactionHandler;

		// Example: an algorithm with multiplicity 1 leaves firstElement null and ready false until
		// mousePressed finds exactly one line under the pointer.
		stage = algorithm.multiplicity();
		switch (stage) {
			case 0 :
				// The builder's first output serves as a placeholder, so a press can position it
				// at once.
				firstConstruction = new ElementBuilder();
				firstElement = firstConstruction.getOutput()[0];
				secondConstruction = new ElementBuilder();
				secondElement = secondConstruction.getOutput()[0];
				ready = true;
				break;
			case 1 :
				firstConstruction = null;
				firstElement = null;
				secondConstruction = new ElementBuilder();
				secondElement = secondConstruction.getOutput()[0];
				ready = false;
				break;
			case 2 :
				firstConstruction = null;
				firstElement = null;
				secondConstruction = new ElementBuilder();
				secondElement = secondConstruction.getOutput()[0];
				ready = false;
				break;
		}
	}

	// onMouseDown
	@Override
	public void mousePressed(MouseEvent event, Vec v, ViewPort view) {
		// mouseDragged sets this again. mouseReleased commits only when a release has happened
		// since this press.
		dragged = false;

		// Refreshed on every press so the algorithm follows the geometry mode that is current at
		// this press.
		algorithm.setContext(kernel.construction.getCurrentMode());

		switch (stage) {
			case 0 :
				((FreePointElement) firstElement).setCoords(v);
				// The first builder is placed at the press point; if build resolves it to an
				// existing element, that element is reused and is not added again on release,
				// otherwise a new element is created and reported through onElementAdded with
				// index 0.
				firstConstruction.view = view;
				firstConstruction.setKernel(kernel);
				firstConstruction.setPosition(v);
				firstConstruction.build();
				if (firstConstruction.isComplete()) {
					firstElement = firstConstruction.getElement();
					firstCreated = false;
				} else {
					firstElement = firstConstruction.createElement(kernel.construction.getCurrentMode());
					kernel.prepareElement(firstElement);
					onElementAdded(firstElement, 0);
					firstCreated = true;
				}

				break;

			case 1 :
				// Stage 1 accepts the press only when exactly one line lies under the pointer;
				// with zero or several lines it returns before any preview is built, and ready
				// stays false.
				view.paintAt(hitInfo, event.getX(), event.getY());
				ready = hitInfo.countLines() == 1;
				if (ready) {
					firstElement = hitInfo.getLine(0);
					firstCreated = false;
				} else {
					return;
				}
				break;

			case 2 :
				view.paintAt(hitInfo, event.getX(), event.getY());
				ready = true;
				break;
		}

		switch (stage) {
			case 0 :
			case 1 :
				// In every stage the second builder follows the press point and its element is
				// marked as created here; refreshSecond may later swap it for an existing element.
				secondConstruction.view = view;
				secondConstruction.setKernel(kernel);
				secondConstruction.setPosition(v);
				secondConstruction.build();
				secondCreated = true;
				kernel.prepareElement(secondElement);
				onElementAdded(secondElement, 1);
				break;
			case 2 :
				secondConstruction.view = view;
				secondConstruction.setKernel(kernel);
				secondConstruction.setPosition(v);
				secondConstruction.build();
				secondCreated = true;
				kernel.prepareElement(secondElement);
				onElementAdded(secondElement, 1);
				break;
		}

		// The definition lists the first input before the second; in stage 2 firstElement stays
		// null as initialize left it.
		ElementStore def = new ElementStore();
		def.add(firstElement);
		def.add(secondElement);

		algorithm.fromDefinition(def);

		// Preview outputs are prepared, reported through onElementPlaced with their array index,
		// and set as the construction's elements before anything is committed on release.
		PGElement[] results = algorithm.getOutputElements();

		for (int i = 0; i < results.length; i++) {
			kernel.prepareElement(results[i]);
			onElementPlaced(results[i], i);
		}

		kernel.finishLoading();

		kernel.construction.setElements(results);
	}

  /**
   * Empty subclass hooks: onElementPlaced receives each preview output with its index, and
   * onElementAdded receives a preview input with 0 for the first and 1 for the second.
   */
  public void onElementPlaced(PGElement elem, int i) {}
	public void onElementAdded(PGElement elem, int i) {}

	@Override
	public void mouseDragged(MouseEvent event, Vec v, ViewPort view) {

		// Moves the second input to the pointer and records that a drag happened, so the release
		// commits.
		if (secondElement != null && ready) {
			secondConstruction.setPosition(v);

			kernel.finishLoading();
		}
		dragged = true;

	}

	@Override
	public void mouseReleased(MouseEvent event, Vec v, ViewPort view) {
		// Commits only when a press found its inputs and a drag followed; calling mouseDragged
		// first places the second input at the release point.
		if (ready && dragged) {
			mouseDragged(event, v, view);
			refreshSecond();

			// Outside stage 2, inputs at matching coordinates or the same element abort the
			// commit: both are cleared, the mode restarts and listeners are notified with nothing
			// added. Both casts require the inputs to implement Point2.
			if (stage != 2
				&& (((Point2) firstElement).coords2
					.matches(((Point2) secondElement).coords2)
					|| firstElement == secondElement)) {
				secondElement = firstElement = null;
				initialize();
				ConstructionKernel.eventBus.fire(kernel);
				return;
			}

			// A first input created here is added with its appearance cleared, and the element
			// returned by addElement, passed through adjustElement, replaces it; the second
			// builder is then placed again and re-resolved against a kernel that now holds the
			// first element.
			if (firstCreated && firstElement != null) {
				firstElement.appearance = null;
				firstElement = kernel.addElement(firstElement);
				firstElement = adjustElement(firstElement, 0);
				view.refreshAll();

				secondConstruction.setPosition(v);
				kernel.finishLoading();
				refreshSecond();
			}

			if (secondCreated && secondElement != null) {
				secondElement.appearance = null;
				secondElement = kernel.addElement(secondElement);
				secondElement = adjustElement(secondElement, 1);
			}

			kernel.resetView();

			// The algorithm runs only on two distinct inputs with incompatible coordinates;
			// otherwise only the inputs stay added.
			// Stage 2 has one input, the second, and always runs.
			if (stage == 2 || firstElement != secondElement
				&& !((Point2) firstElement).coords2
					.matches(((Point2) secondElement).coords2)) {
				// Builds a fresh definition from the inputs held by the kernel, recomputes the
				// algorithm, then adds each output with its appearance cleared, passes the added
				// element to elementAdded and refreshes its construction.
				ElementStore def = new ElementStore();
				def.add(firstElement);
				def.add(secondElement);
				algorithm.fromDefinition(def);
				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();

				PGElement[] results = algorithm.getOutput();

				for (int i = 0; i < results.length; i++) {
					results[i].appearance = null;
					PGElement addResult = kernel.addElement(results[i]);
					elementAdded(addResult);
					addResult.construction.refresh();
				}

				kernel.construction.clearSelectionNotify();
			}

			// Changes are flushed and listeners notified before initialize replaces the algorithm
			// instance, so the outputs just committed stay tied to the old one.
			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);

			initialize();
		}

		// A press with no drag commits nothing: the view is reset and the mode restarts. After a
		// committed drag, dragged is still true, so this branch is skipped.
		if (!dragged && ready) {
			kernel.resetView();
			ConstructionKernel.eventBus.fire(kernel);
			initialize();
		}
	}

	/**
	 * Takes the element the second builder resolved to if it is complete. Otherwise it creates a
	 * fresh element and marks it as created here, so mouseReleased adds it to the kernel.
	 */
	private void refreshSecond() {
		if (secondConstruction.isComplete()) {
			secondElement = secondConstruction.getElement();
			secondCreated = false;
		} else {
			secondElement =
				secondConstruction.createElement(kernel.construction.getCurrentMode());
			secondCreated = true;
			secondElement.construction.reset();
		}
	}

	/**
	 * Hook called with each committed output after addElement; empty here.
	 */
	public void elementAdded(PGElement elem) {
	}

	/**
	 * Hook for committed inputs, with index 0 for the first and 1 for the second; mouseReleased
	 * stores whatever it returns in place of the element.
	 */
	public PGElement adjustElement(PGElement elem, int index) {
		return elem;
	}

	/**
	 * The message key is a fixed prefix followed by the algorithm class name, which setLabel looks
	 * up; algorithmClass must be set first.
	 */
	public String getModeName() {
    return new StringBuffer().append("multiadd.").append(
			algorithmClass.getName()).toString();
	}

	public String getDescription() {
    return new StringBuffer().append(this.getClass().getName()).append("(").append(
			algorithmClass.getName()).append(")").toString();
	}

	@Override
	public void enter() {
		super.enter();
		if (algorithm == null)
			initialize();
		finishAdd();
	}

	@Override
	public void exit() {
		kernel.clearElements();
	}

	/**
	 * Loads the class once and caches it in the static defaultClass, which every instance shares;
	 * SemiMultiAdd overrides this.
	 */
	public Class getAlgorithmClass() {
		if (defaultClass == null) {
			defaultClass = loadClass("java.lang.Class");
		}
		return defaultClass;
	}

	public static Class defaultClass = null;

	/**
	 * The cast throws ClassCastException for anything that is not a Class; the new class takes
	 * effect at the next initialize.
	 */
	public void setArgument(Object arg) {
    logger.debug((Object) new StringBuffer().append("set class info ").append(
				arg)
			.toString());
		algorithmClass = (Class) arg;
	}

	/**
	 * A click toggles selection of what lies under the pointer, using the hit info that paintAt
	 * refreshes for the click position.
	 */
	@Override
	public final void mouseClicked(MouseEvent evt, Vec v, ViewPort view) {
		view.paintAt(hitInfo, evt.getX(), evt.getY());
		kernel.construction.toggleSelect(hitInfo);
	}

	/**
	 * When the algorithm accepts a snapshot of the construction's elements as its definition, it
	 * runs on them directly, every output is added to both the kernel and the construction, and a
	 * new algorithm instance replaces the used one; otherwise listeners are only notified.
	 */
	public void finishAdd() {
		ElementStore def = kernel.construction.elements.snapshot();
		if (algorithm.isDefinable(def)) {
			algorithm.getOutputElements();
			algorithm.fromDefinition(def);
			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();
			PGElement[] results = algorithm.getOutput();

			for (int i = 0; i < results.length; i++) {
				PGElement addResult = kernel.addElement(results[i]);
				kernel.construction.addElement(addResult);
			}

			/* create a new one for this construction */

			try {
				// If instantiation fails, the stack trace is printed and the instance that
				// produced these outputs is reconfigured and kept.
				algorithm = (MultiAddable) algorithmClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			algorithm.setContext(kernel.construction.getCurrentMode());
			algorithm.setConstruction(kernel.construction);

			kernel.construction.elements.snapshot();

			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);
		} else {
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	public final void setLabel(ConstructionKernel aKernel) {
		aKernel.setMessage(I18n.getMessage(getModeName()));
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an
	 * Error rather than a checked exception.
	 */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
