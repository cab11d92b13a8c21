/*
 * Collects every SegmentElement in the owner's construction element vector that has a non-null
 * appearance into a new list value, or returns null when evaluation is aborted.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class AllSegmentsFunction extends NullaryFunction {



    public final Value evaluate() {
	if (checkAborted()) return null;
	GeoList seg = newList();
	Vector painters = owner.construction.elements;
	for (int i = 0; i < painters.size(); i++) {
	    PGElement p = (PGElement)painters.elementAt(i);
	    if (p instanceof SegmentElement) {
		if (p.appearance != null) {
		    seg.add(p);
		}
	    }
	}
	return seg;
    }
}
