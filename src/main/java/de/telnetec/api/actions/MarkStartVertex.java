package de.telnetec.api.actions;

import app.geometry.AbstractMode;
import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * An interactionHandler to set the start vertex in a graph.
 */
public class MarkStartVertex extends AbstractMode
{
  /**
   * When clicked on a single {@link Point2 Point2}, mark it as
   * start vertex of the current script.
   */
  public final void mouseClicked(MouseEvent e, Vec pos, ViewPort view)
  {
    view.placeAt(kernel.interactionHandler,
        e.getX(), e.getY());
    // Only a click on exactly one point sets the start vertex. Zero or several hits change nothing
    // except invalidating the script.
    if (kernel.interactionHandler.countPoints() == 1)
    {
      Point2 clicked =
          kernel.interactionHandler.getPoint(0);
      kernel.currentScript.setStartVertex(clicked);
      ConstructionKernel.eventBus.fireUpdate(view);
    }
    
    kernel.currentScript.invalidate();
  }
}
