/*
 * Binds a BaseElement to a parent element and a viewport without adding behaviour.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementEdit extends BaseElement {
  public ElementEdit(PGElement parent, ViewPort engine) {
    super(parent, engine);
  }
}
