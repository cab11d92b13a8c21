/*
 * Default element filter that accepts every node and every element, shared through the static
 * instance.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public class ElementFilter2 {

    public static ElementFilter2 instance;

    public final boolean accept(DrawableElement node) {
        return true;
    }

    /**
     * Not final, unlike accept, so a subclass can narrow the accepted elements.
     */
    public boolean acceptElement(PGElement elem) {
        return true;
    }

    static {
        instance = new ElementFilter2();
    }
}
