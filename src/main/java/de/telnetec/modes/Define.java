/*
 * Generic mode that collects a selection of construction elements and hands it to a Definable
 * algorithm, inserting the algorithm's outputs whenever the selection is enough to define it.
 * setArgument supplies the algorithm and its class. enter, clicks and drags each resynchronise
 * selectionSet with the construction and then call applyDefinition. After each successful
 * definition a new algorithm is created from the stored class, so each definition gets its own
 * instance.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.I18n;
import app.geometry.PointConstructor;
import app.geometry.ViewPort;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A generic interaction mode for definitions
 */
public class Define extends AbstractMode {

	public final void enter() {
		super.enter();

		if (definable.isValid()) {
			kernel.construction.refreshAll();
		}

		pendingElements.removeAllElements();

		definable.setContext(kernel.construction.getCurrentMode());
		view = kernel.interactionHandler;
		refreshSelection();
		applyDefinition();
	}

	/**
	 * Must run before enter or any mouse event, since those dereference definable. The class is
	 * kept so that applyDefinition can create new instances.
	 */
	public void setArgument(Object arg) {
		definable = (Definable) arg;
		definableClass = arg.getClass();
	}

	public final void attach(ConstructionKernel c) {
		super.attach(c);

		if (definable != null) {
			definable.setContext(c.construction.getCurrentMode());
			definable.setConstruction(c.construction);
		}
	}

	/**
	 * With shift held on a dependent definable, the last element under the cursor is selected and
	 * added straight to selectionSet, with no toggling or resync. Otherwise the picked element's
	 * selection is toggled and selectionSet is rebuilt.
	 */
	public final void mouseClicked(MouseEvent e, Vec start, ViewPort view) {
		if (definable.isDependent() && e.isShiftDown()) {
			// allow definition for shift click

			view.paintAt(this.view, e.getX(), e.getY());
			lastCreated = this.view.lastElement();
			if (lastCreated != null) {
				kernel.construction.setSelected(lastCreated, true);
				selectionSet.add(lastCreated);
			}
		} else {
			view.paintAt(this.view, e.getX(), e.getY());
			kernel.construction.toggleSelect(this.view);
			refreshSelection();
		}

		applyDefinition();
	}

	public final void mouseDragged(MouseEvent e, Vec start, ViewPort view) {
		view.paintAt(this.view, e.getX(), e.getY());
		// Shift keeps the existing selection and adds the dragged-over elements; without shift the
		// old selection is replaced.
		boolean unsetOldOnes = !e.isShiftDown();
		kernel.construction.selectAll(this.view, unsetOldOnes);
		refreshSelection();
		applyDefinition();
	}

	/**
	 * Makes selectionSet match a snapshot of the construction's elements, appending new ones at
	 * the end so earlier picks keep their order. The decrement after a removal keeps the index on
	 * the element that moved into the freed slot. Example: with [A,B,C] and B gone, i returns to 1
	 * and C is still checked.
	 */
	public final void refreshSelection() {
		ElementStore coords = kernel.construction.elements
			.snapshot();
		// new selected elements were found and added
		for (int i = 0; i < coords.size(); i++) {
			PGElement oldElement = coords.get(i);
			if (!selectionSet.contains(oldElement)) {
				selectionSet.add(oldElement);
			}
		}
		// remove elements that are no longer selected
		for (int i = 0; i < selectionSet.size(); i++) {
			PGElement element = selectionSet.get(i);
			if (!coords.contains(element)) {
				selectionSet.remove(element);
				i--;
			}
		}
	}

	/**
	 * When the selection defines the algorithm, its outputs are added and selected, and the
	 * algorithm is then replaced by a new instance of definableClass. If that instantiation
	 * throws, the trace is printed and the used instance stays. The status message is keyed by the
	 * mode name plus the definition count for the current selection, for example define.<class
	 * name> followed by 0.
	 */
	public final void applyDefinition() {
		ConstructionKernel c = kernel;

		if (definable.isDefinable(selectionSet)) {
			c.construction.refreshAll();

			// initialize the algorithm with the selected elements
			definable.fromDefinition(selectionSet);

			definable.getOutputElements();

			definable.reset();

			definable.refresh();

			definable.getArgumentCount();

			PGElement[] output = definable.getOutput();

			// add output elements to construction
			for (int i = 0; i < output.length; i++) {
				PGElement e = c.addElement(output[i]);

				c.construction.setSelected(e, true);
			}

			try {
				definable = (Definable) definableClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only container instances get the context and construction here; attach does the same
			// for the instance set by setArgument.
			if (definable instanceof ElementContainer) {
				definable.setContext(c.construction.getCurrentMode());
				definable.setConstruction(c.construction);
			}

			refreshSelection();
			c.changeTracker.flush();
			ConstructionKernel.eventBus.fire(c);

		} else {
			ConstructionKernel.eventBus.fire(c);
		}
		kernel.setMessage(getMessageKey(definable.getDefinitionCount(selectionSet)));
	}

	public final String getMessageKey(int i) {
		return I18n.getMessage(getModeName() + i);
	}

	public final String getModeName() {
		if (definableClass != null) {
			return "define." + definableClass.getName();
		}
		return "define";
	}

	public final String describe() {
		String name = getClass().getName();
		return name + "(" + definableClass.getName() + ")";
	}

	public final void setLabel(ConstructionKernel c) {
	}

	public Vector pendingElements = new Vector();

	public PointConstructor view;

	public Definable definable;

	public PGElement lastCreated = null;

	/**
	 * selected elements collected from the construction
	 */
	public ElementStore selectionSet = new ElementStore();

	public Class definableClass;

	public static Class definableClassCache;

	/**
	 * Loads the class once and keeps it in the static cache shared by all instances.
	 */
	public final Class getAlgorithmClass() {
		if (definableClassCache == null) {
			return definableClassCache = loadClass("de.telnetec.algorithms.Definable");
		}
		return definableClassCache;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error.
	 */
	public static final Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
