package de.telnetec.algorithms;

import app.geometry.ElementContainer;
import app.geometry.ElementStore;

public interface Definable extends ElementContainer {
	
	/**
	 * Implementations here read elements by index without checking counts. They rely on
	 * isDefinable(cb) holding.
	 */
	public abstract void fromDefinition(ElementStore cb);
	
	/**
	 * checks if the given construction is a valid definition for this algorithm.
	 * @return true if the given construction is a valid definition for this algorithm.
	 */
	public abstract boolean isDefinable(ElementStore cb);
	
	/**
	 * Returns the number of elements this definable asks for
	 * in the given construction, or 0 if it asks for none.
	 */
	public abstract int getDefinitionCount(ElementStore cb);
	

}
