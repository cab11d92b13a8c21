/*
 * Contract for an element container with text content that can be parsed, an owner formatter, a
 * style and one element.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public interface Evaluable2 extends ElementContainer {
    void setOwner(GeometryFormatter owner);
    String getContent();
    void parse(String label);
    void setStyle(int style);
    PGElement getSingleElement();
}
