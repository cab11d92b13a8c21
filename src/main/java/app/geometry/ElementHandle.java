/*
 * Element view that adds nothing to CompositeView beyond its constructor.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementHandle extends CompositeView {
    public ElementHandle(PGElement geo, ViewPort view) {
        super(geo, view);
    }
}
