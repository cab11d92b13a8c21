/*
 * View for an element that draws nothing and whose state update does nothing; only the base
 * constructor's work remains.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

public final class PlainView extends DrawableElement {

  public PlainView(PGElement element, ViewPort port) {
    super(element, port);
  }

  public final void paint(Graphics g) {}

  public final void updateState() {}

}
