package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * A polygon element; its behaviour comes from BaseElement.
 *
 * @see DrawableElement
 */
public final class PolygonElement extends BaseElement {

    /** create a PolygonElement.
     @param as the geometric element
     @param wvp the view port
     */
    public PolygonElement(PGElement as, ViewPort wvp) {
        // All behaviour comes from BaseElement; this only passes element and port on.
        super(as, wvp);

    }

}
