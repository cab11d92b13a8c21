package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Row of a locus. It has no icon; name, definition and coordinates come from BaseElement.
 */
public final class LocusView extends BaseElement {
    public LocusView(PGElement element, ViewPort port) {
        super(element, port);
    }
}
