package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Row of a generic named element. It has no icon; its coordinate column shows the element's
 * description.
 */
public final class GenericElementView extends BaseElement {
    public GenericElementView(PGElement element, ViewPort port) {
        super(element, port);
    }
}
