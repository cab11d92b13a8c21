/*
 * CompositeView for one element in a view port, adding no behavior.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementPort extends CompositeView {

	public ElementPort(PGElement element, ViewPort port) {
		super(element, port);
	}
}
