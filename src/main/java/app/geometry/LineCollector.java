package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * alllines(): the lines of the construction that have an appearance, in construction order.
 * Segments are left out; allsegments() lists them.
 */
public final class LineCollector extends NullaryFunction {

	public final Value evaluate() {
		if (checkAborted()) {
			return null;
		}
		GeoList list = newList();
		Vector elements = owner.construction.elements;
		for (int i = 0; i < elements.size(); i++) {
			PGElement el = (PGElement) elements.elementAt(i);
			if (el instanceof LineElement && !(el instanceof SegmentElement) && el.appearance != null) {
				list.add(el);
			}
		}
		return list;
	}
}
