/*
 * Element view that only forwards its element and viewport to BaseElement.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class SimpleElementView extends BaseElement {

    public SimpleElementView(PGElement geo, ViewPort view) {
        super(geo, view);
    }
}
