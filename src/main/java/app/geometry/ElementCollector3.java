package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/*
 *This class collects those elements from the construction which are
 *points and have a non-null appearance
 */


public final class ElementCollector3 extends NullaryFunction {

    /**
     * Returns null when empty. Otherwise it returns a list, possibly empty, in construction order.
     */
    public final Value evaluate() {
        if (checkAborted()) {
            return null;
        }

        GeoList list = newList();
        PGElement el;

        Vector elements = owner.construction.elements;

        for (int i = 0; i < elements.size(); i++) {
            el = (PGElement) elements.elementAt(i);
            // Points with a null appearance are left out.
            if ((el instanceof FreePointElement) && el.appearance != null) {
                list.add(el);
            }
        }
        return list;
    }
}
