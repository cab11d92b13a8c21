package de.telnetec.api.actions;

import app.geometry.AbstractMode;
import app.geometry.ConstructionKernel;
import app.geometry.DrawableElement;
import app.geometry.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Deletes the elements under the mouse from the construction.
 */
public class DeleteFromGraph extends AbstractMode
{
  public ArrayList hotElements = new ArrayList();
  public ArrayList hotObjects = new ArrayList();

  /**
   * Determine which objects are hot. If there is a click inside
   * an object, that object will be deleted.
   */
  public final void mouseClicked(MouseEvent e, Vec pos, ViewPort view)
  {
    // The list is reused across clicks, so it is cleared before new hits are added.
    hotElements.clear();
    view.selectElementsAt(
        hotElements, e.getX(), e.getY());
    System.out.println("hotElements = "+hotElements);
    if (!hotElements.isEmpty())
    {
      // Every hit must be an ElementNode, or the cast throws. hotObjects is cleared inside
      // collectHits.
      collectHits(hotElements, hotObjects);
      kernel.deleteElements(hotObjects);
      kernel.currentScript.invalidate();
      // When the click hits nothing, nothing is deleted and no update is fired.
      ConstructionKernel.eventBus.fire(kernel);
    }
  }

  /**
   * Collects the elements of the hit nodes.
   */
  private void collectHits(ArrayList hotElements, ArrayList hotObjects)
  {
    hotObjects.clear();
    for (int i = 0; i < hotElements.size(); i++)
    {
      hotObjects.add(((DrawableElement)
          hotElements.get(i)).element);
    }
  }
}
