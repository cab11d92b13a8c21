/*
 * Variant of the two-input mode driven by a SemiMultiAddable instance. setArgument keeps that
 * instance's class for fresh copies and takes the main algorithm class from associate, so it must
 * run before initialize. When the second builder resolves to an existing element on release, the
 * inherited release commits. Otherwise the semi algorithm is defined from the first input alone,
 * its first output is dragged to the second input's coordinates, and its outputs are added.
 */
package de.telnetec.modes;

import app.geometry.ClassHandle;
import app.geometry.ConstructionKernel;
import app.geometry.DragTarget;
import app.geometry.Point2;
import app.geometry.ElementStore;
import app.geometry.ViewPort;

import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class SemiMultiAdd extends MultiAdd {

	private static final ClassHandle logger2 =
		ClassHandle.fromName("de.telnetec.modes.SemiMultiAdd");

	private SemiMultiAddable semiAlgorithm;
	private Class semiAlgorithmClass;

	/**
	 * Static cache shared by every instance; filled on the first call to getAlgorithmClass.
	 */
	public static Class semiClassCache;

	@Override
	public final Class getAlgorithmClass() {
		if (semiClassCache == null) {
			return semiClassCache =
				loadClass("de.telnetec.algorithms.SemiMultiAddable");
		}
		return semiClassCache;
	}

	@Override
	public final void setArgument(Object arg) {
		semiAlgorithm = (SemiMultiAddable) arg;
		semiAlgorithmClass = semiAlgorithm.getClass();
		algorithmClass = ((SemiMultiAddable) arg).associate();
	}

	@Override
	public final void initialize() {
		// If instantiation fails, the error is logged and the previous semi algorithm instance
		// stays in use.
		try {
			semiAlgorithm =
				(SemiMultiAddable) semiAlgorithmClass.newInstance();
		} catch (InstantiationException e) {
      logger2.error("not instantiatable", e);
		} catch (IllegalAccessException e) {
      logger2.error("not accessible", e);
		}
		semiAlgorithm.setContext(kernel.construction.getCurrentMode());
		semiAlgorithm.setConstruction(kernel.construction);
		super.initialize();
	}

	@Override
	public final void mousePressed(MouseEvent arg0, Vec arg1, ViewPort arg2) {

		super.mousePressed(arg0, arg1, arg2);
		semiAlgorithm.setContext(kernel.construction.getCurrentMode());
		// Sets the second input's appearance thickness to 0 after every press.
		secondElement.appearance.thickness = 0;
	}

	@Override
	public final void mouseReleased(MouseEvent arg0, Vec arg1, ViewPort arg2) {
		if (secondConstruction.isComplete()) {
			super.mouseReleased(arg0, arg1, arg2);
			return;
		}

		// Unlike the base release, this path runs after any press that set ready, whether or not a
		// drag followed.
		if (ready) {
			mouseDragged(arg0, arg1, arg2);
			kernel.resetView();

			// Matching inputs reset the mode without notifying listeners.
			if (((Point2) firstElement)
				.coords2
				.matches(((Point2) secondElement).coords2)
				|| (firstElement == secondElement)) {
				secondElement = firstElement = null;
				initialize();
				return;
			}

			if (firstCreated && firstElement != null) {
				firstElement.appearance = null;
				firstElement = kernel.addElement(firstElement);
			}



			ElementStore def = new ElementStore();
			def.add(firstElement);
			semiAlgorithm.setContext(kernel.construction.getCurrentMode());
			semiAlgorithm.fromDefinition(def);

			semiAlgorithm.getOutputElements();

			// results[0] is moved to the second input's coordinates, so the semi algorithm must
			// implement DragTarget; the second input itself is never added to the kernel on this
			// path.
			PGElement[] results = semiAlgorithm.getOutput();

			((DragTarget)semiAlgorithm).moveTo(
				results[0],
				((Point2) secondElement).coords2);
			((DragTarget)semiAlgorithm).endDrag();
			((DragTarget)semiAlgorithm).refresh2();

			semiAlgorithm.reset();
			semiAlgorithm.refresh();
			semiAlgorithm.getArgumentCount();

			for (int i = 0; i < results.length; i++) {
				results[i].appearance = null;
				kernel.addElement(results[i]);
			}

			kernel.construction.setElements(results);
			// Here initialize runs before the flush and the notification, the reverse of the base
			// order.
			initialize();
			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	@Override
	public final String getModeName() {
    return new StringBuffer().append("semi").append(super.getModeName()).toString();
	}

	@Override
	public final String getDescription() {
    return new StringBuffer().append(this.getClass().getName()).append("(").append(
			semiAlgorithm.getClass().getName()).append(")")
			.toString();
	}

	/**
	 * Static, so it hides MultiAdd.loadClass rather than overriding it, with the same behaviour.
	 */
	public static final Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
