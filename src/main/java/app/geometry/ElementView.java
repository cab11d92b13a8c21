/*
 * Passes a PGElement and its ViewPort to BaseElement.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementView extends BaseElement {

  public ElementView(PGElement element, ViewPort vp) {
    super(element, vp);
  }
}
