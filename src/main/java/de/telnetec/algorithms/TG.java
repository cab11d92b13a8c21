/*
 * Builds one PGTG whose children are the input elements, each cast to ShapeBase. fromDefinition
 * collects the store's handles as inputs, but first swaps a lone PolygonElement2 for the
 * transforms of the IFS construction behind it. setElements records how many inputs there are, and
 * getOutputElements uses that count to fill the children and combine their flags. As a preview,
 * paint draws the polygon's text form 10 pixels right of w and 10 below h.
 */
package de.telnetec.algorithms;

import app.geometry.ViewPort;
import app.geometry.FontCache;
import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.ShapeBase;
import app.geometry.PreviewPainter;
import app.geometry.PolygonElement2;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;

import java.awt.Font;
import java.awt.Graphics;

public class TG extends AlgorithmBase implements Definable, PreviewPainter {

  public TG() {
    int[] vertexLookup = new int[]{0, 200, 7, 5, 4, 4, 4};
  }

  public int pointCount;
  public PGTG polygon;


  public final void reset() {
  }


  public final void setElements(final PGElement[] inputs) {
    super.setElements(inputs);
    pointCount = inputs.length;
  }


  public final void fromDefinition(final ElementStore def) {
    /* a single IFS polygon is replaced by its transforms */
    if (def.size() == 1 && def.get(0) instanceof PolygonElement2) {
      // The polygon's construction is cast to IFS, and the store is cleared and refilled with its
      // transforms, which then become the handles read below.
      IFS ifs = (IFS) def.get(0).construction;
      def.clearAll();
      for (int i = 0; i < ifs.transforms.length; i++)
        def.add(ifs.transforms[i]);
    }
    PGElement[] pp = new PGElement[def.countHandles()];
    for (int i = 0; i < pp.length; i++)
      pp[i] = def.getHandle(i);
    setElements(pp);
  }


  public final PGElement[] getOutputElements() {
    outputs = new PGElement[1];
    outputs[0] = new PGTG();
    outputs[0].construction = this;
    polygon = (PGTG) outputs[0];
    polygon.children2 = new ShapeBase[pointCount];
    for (int i = 0; i < pointCount; i++) {
      polygon.children2[i] = (ShapeBase) inputs[i];

      // Each flag is ANDed over all children, so it stays set only if it started set and every
      // child has the matching flag; one child without flagR clears flagOne.
      polygon.flagOne &= ((ShapeBase) inputs[i]).flagR;
      polygon.flagTwo &= ((ShapeBase) inputs[i]).flagS;
      polygon.flagThree &= ((ShapeBase) inputs[i]).flagT;
      // useIjElements survives a child only if that child has flagU or flagR; useFdElements
      // survives only if the child lacks flagU or has flagR.
      polygon.useIjElements &= (((ShapeBase) inputs[i]).flagU || ((ShapeBase) inputs[i]).flagR);
      polygon.useFdElements &= (!((ShapeBase) inputs[i]).flagU || ((ShapeBase) inputs[i]).flagR);
    }

    polygon.createElements();
    polygon.buildResult();

    return outputs;
  }


  public final int getDefinitionCount(final ElementStore def) {
    return 0;
  }


  /**
   * Accepts the same two cases that fromDefinition handles: a lone PolygonElement2, or at least
   * one handle.
   */
  public final boolean isDefinable(final ElementStore def) {
    if (def.size() == 1
        && def.get(0) instanceof PolygonElement2) {
      return true;
    }
    if (def.countHandles() > 0) {
      return true;
    }
    return false;
  }

  public final void paint(final Graphics g, final int w, final int h,
                          final ViewPort port) {
    g.setColor(port.style.labelColor);
    Font old = g.getFont();
    g.setFont(FontCache.tinyFont);
    g.drawString(polygon.toString(), w + 10, h + 10);
    g.setFont(old);
  }
}
