/*
 * Freehand highlighting driven by mouse presses, drags and releases, which feed cursor positions
 * to one Highlighter. Each press clears it and moves its painter to the pressed view.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.Highlighter;
import app.geometry.AbstractMode;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Freehand highlighting. The view is remembered so exit can detach the highlighter painter.
 */
public class Highlight extends AbstractMode {

  private ViewPort handler;
  private Highlighter highlighter = new Highlighter();

  public final boolean isAvailable() {
    return true;
  }

  public final void enter() {
    // Entering only initializes the highlighter; its painter is attached at the first press.
    highlighter.init();
  }

  public final void exit() {
    if (handler != null) handler.removePainter(highlighter);
  }

  public final void mouseClicked(
      MouseEvent e,
      Vec wuv,
      ViewPort handler) {}

  public final void mousePressed(
      MouseEvent e,
      Vec wuv,
      ViewPort handler) {

    highlighter.clear();

    // Detaching from the previous view first means only the most recently pressed view paints the
    // highlighter.
    if (this.handler != null) this.handler.removePainter(highlighter);
    this.handler = handler;
    handler.addPainter(highlighter);

    highlighter.update(e.getX(),e.getY());
  }

  public final void mouseDragged(
      MouseEvent e,
      Vec wuv,
      ViewPort handler) {

    highlighter.update(e.getX(),e.getY());
  }

  public final void mouseReleased(
      MouseEvent e,
      Vec wuv,
      ViewPort handler) {

    highlighter.update(e.getX(),e.getY());
  }
}
