/*
 * Concrete BaseElement that only passes its element and view port to the superclass.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementHandler extends BaseElement {
	public ElementHandler(PGElement pge, ViewPort cons) {
	    super(pge, cons);
	}
    }
