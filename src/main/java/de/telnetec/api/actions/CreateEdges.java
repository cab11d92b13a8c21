package de.telnetec.api.actions;

import app.geometry.LineElement;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;

import java.awt.event.MouseEvent;

/**
 * A {@link de.telnetec.modes.MultiAdd MultiAdd} interactionHandler
 * for basic edge creation in graphs.<p/>
 * The edges are created in {@link #elementAdded(de.telnetec.geometry.PGElement) elementAdded()}.
 */
public class CreateEdges extends MultiAdd
{
  /**
   * Invalidates the current script before the inherited mouse handling.
   * @param e  mouse event
   * @param pos  mouse position
   * @param view  view under mouse pointer
   */
  public final void mousePressed(MouseEvent e, Vec pos, ViewPort view)
  {
    // Invalidates the script before the inherited handling runs, so any element that handling adds
    // meets an invalidated script.
    kernel.currentScript.invalidate();
    super.mousePressed(e, pos, view);
  }

  /**
   * Adds the <code>element</code> to the current script.
   * @param element  the added element
   * @param nr  index of the element
   */
  public final void onElementAdded(PGElement element, int nr)
  {
    kernel.currentScript.addElement(element);
  }

  /**
   * Registers the <code>element</code> with the current script.
   * @param element  the placed element
   * @param nr  index of the element
   */
  public final void onElementPlaced(PGElement element, int nr)
  {
    kernel.currentScript.registerElement(element);
  }
  
  /**
   * Create an edge for the <code>element</code>
   * @param element  the created line
   */
  public final void elementAdded(PGElement element)
  {
    // Every element passed here must be a Line, or the cast throws ClassCastException. The edge is
    // added before the script is invalidated.
    kernel.currentScript.addEdge((LineElement)element);
    kernel.currentScript.invalidate();
  }
  
  /**
   * Returns the element as adjusted by the current script.
   * @param element  the element to adjust
   * @param counter  index of the element
   */
  public final PGElement adjustElement(PGElement element, int counter)
  {
    // The element returned by the script is used in place of the one passed in.
    return kernel.currentScript.insertVertexOnLines(element);
  }
  
  public final String getModeName()
  {
    // The mode name is the fully qualified class name.
    return "de.telnetec.api.actions.CreateEdges";
  }
}
