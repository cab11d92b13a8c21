package de.telnetec.algorithms;

import app.geometry.ElementContainer;
import app.geometry.ElementStore;

/**
 * Counterpart of Definable that builds a whole sequence from a construction. It has no
 * definability check of its own.
 */
public interface DefinableSequence extends ElementContainer {
	
	/**
	 * Defines this sequence from the given construction.
	 */
	public abstract void defineFrom(ElementStore cb);
}
