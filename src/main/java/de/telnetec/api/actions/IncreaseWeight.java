package de.telnetec.api.actions;

import app.geometry.AbstractMode;
import app.geometry.ConstructionKernel;
import app.geometry.LineElement;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Increases the weight of selected Lines. The default weight value is taken
 * from the current script.
 */
public class IncreaseWeight extends AbstractMode
{
  private int weightStep;

  public IncreaseWeight()
  {
    weightStep = 1;
  }

  /**
   * Determine which objects are hot. If there is a click on a
   * {@link Line Line}, or on an element depending on one, the weight
   * of that line is changed by the weight step.
   */
  public final void mouseClicked(MouseEvent e, Vec pos, ViewPort view)
  {
    view.placeAt(kernel.interactionHandler,
        e.getX(), e.getY());
    // Acts only when exactly one line is hit. Otherwise a single other element may name its line
    // in its "dep" attribute.
    if (kernel.interactionHandler.countLines() == 1)
    {
      addWeight(
          kernel.interactionHandler.getLine(0), view);
    }
    else if (kernel.interactionHandler.size() == 1)
    {
      PGElement clicked =
          kernel.interactionHandler.get(0);
      String dep = clicked.getUserAttribute("dep");
      if (dep != null)
      {
        // The "dep" value is looked up as an element name, and that element must be a Line.
        addWeight((LineElement) kernel.construction.getElementByLabel(dep), view);
      }
    }

    // The script is invalidated on every click, even one that hits nothing.
    kernel.currentScript.invalidate();
  }

  /**
   * Set (or reset) the weight attribute of specified line.
   */
  private void addWeight(LineElement l, ViewPort view)
  {
    String weight = l.getUserAttribute("weight");
    Integer w;
    if (weight == null)
    {
      String defaultWeight =
          kernel.currentScript.getAttribute("weight");
      w = new Integer(Integer.parseInt(defaultWeight) + weightStep);
    }
    else
    {
      // Weights are kept as decimal strings, and a non-numeric value throws NumberFormatException.
      // For example, "4" with step 2 becomes "6".
      w = new Integer(Integer.parseInt(weight) + weightStep);
    }
    l.setUserAttribute("weight", w.toString());
    ConstructionKernel.eventBus.fireUpdate(view);
  }

  public static Class stringClass;
  public final Class getAlgorithmClass()
  {
    // The String class is loaded once and cached in the static field.
    return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
  }

  public final void setArgument(Object argument)
  {
    // The argument must be a String holding a decimal integer; a negative step lowers the weight.
    weightStep = Integer.parseInt((String) argument);
  }

  public static final Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
      // Turns the checked exception into an Error, so callers need no handler.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
