package de.telnetec.api.actions;

import app.geometry.Point2;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;

import java.awt.event.MouseEvent;

/**
 * A {@link de.telnetec.modes.SingleAdd SingleAdd} interactionHandler
 * for basic vertex placement in graphs.
 */
public class CreateVertices extends SingleAdd
{
  public final void mousePressed(MouseEvent e, Vec pos, ViewPort view)
  {
    // Invalidates before the inherited handling, in the same order as edge creation.
    kernel.currentScript.invalidate();
    super.mousePressed(e, pos, view);
  }

  public final void addVertex(Point2 newPoint)
  {
    kernel.currentScript.addVertex(newPoint);
  }

  /**
   * Passes the <code>element</code> to the current script and invalidates it.
   * @param element  the added element
   */
  public final void elementAdded(PGElement element)
  {
    // The returned element is ignored here; only the script's own handling of the element is used.
    kernel.currentScript.insertVertexOnLines(element);
    kernel.currentScript.invalidate();
  }
}
