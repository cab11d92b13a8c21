/*
 * Derives one point from a polygon element by summing the dehomogenized coordinates of its points
 * into the output point's own vector. setElements keeps a reference to the polygon's live point
 * list, and getOutputElements binds the output vector. reset then recomputes from whatever points
 * that list holds when it is called.
 */
package de.telnetec.algorithms;

import app.geometry.PolyElement;
import app.geometry.FreePointElement;
import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PolygonCenter extends AlgorithmBase implements Definable {

  public PolygonCenter() {
  }

  /**
   * The center is the sum of the dehomogenized point coordinates, so a point's homogeneous scale does
   * not change its weight. An empty list leaves the center at zero.
   */
  public final void reset() {
    center.setValues(0.0, 0.0, 0.0);
    for (int i = 0; i < points.size(); i++) {
      // Works on the scratch pointDelta rather than on the point's own vector.
      pointDelta.assign(((FreePointElement) points.elementAt(i)).coords2).unitizeThird();
      center.add(pointDelta);
    }
  }

  public final void setElements(PGElement[] inputs) {
    super.setElements(inputs);
    points = ((PolyElement) this.inputs[0]).elements;
  }

  public final void fromDefinition(ElementStore set) {
    setElements(new PGElement[] { set.getPolygon(0) });
  }

  public final int getDefinitionCount(ElementStore def) {
    // Always returns 0, whatever the store holds.
    return 0;
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[1];
    outputs[0] = new FreePointElement();
    center = ((FreePointElement) outputs[0]).coords2;
    outputs[0].construction = this;
    return outputs;
  }

  public final boolean isDefinable(ElementStore system) {
    if (system.countPolygons() == 1) {
      return true;
    }
    return false;
  }

  // --- storage ---

  public Vector points;
  public Vec center;
  public Vec pointDelta = new Vec();
}
