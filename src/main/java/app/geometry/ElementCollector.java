package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Collects the circle elements of the scene that have an appearance.
 */
public final class ElementCollector extends NullaryFunction {

	public final Value evaluate() {
		if (checkAborted())
			return null;
		GeoList list = newList();

		Vector v = this.owner.construction.elements;
		for (int i = 0; i < v.size(); i++) {
			PGElement el;
			// Only circle elements with an appearance are collected, in the order of the owner's
			// element list.
			if (((el = (PGElement) v.elementAt(i)) instanceof CircleElement)
					&& (el.appearance != null)) {
				list.add(el);
			}
		}
		return list;
	}

}
