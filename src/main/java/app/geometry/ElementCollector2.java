/*
 * Function with no arguments that returns a list of every construction element that has an
 * appearance, or null when evaluation was aborted.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class ElementCollector2 extends NullaryFunction {

    public final Value evaluate() {
        if (checkAborted())
            return null;
        GeoList result = newList();
        Vector elements = owner.construction.elements;
        int ct = elements.size();
        for (int i = 0; i < ct; i++) {
            PGElement elem = (PGElement) elements.elementAt(i);
            // The instanceof test also skips null entries; elements without an appearance are left
            // out.
            if (elem instanceof PGElement && elem.appearance != null) {
                result.add(elem);
            }
        }
        return result;
    }
}
