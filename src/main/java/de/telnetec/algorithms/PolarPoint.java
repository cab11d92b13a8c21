/*
 * Builds one line from a point and a circle element. The point's coordinates are multiplied by the
 * circle's center transform, and the result goes straight into the output line's own coordinate
 * vector. setElements binds the two inputs and getOutputElements binds the output vector. Both
 * must run before reset, which only recomputes that product.
 */
package de.telnetec.algorithms;

import app.geometry.FreePointElement;
import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.LineElement;
import app.geometry.BiQuaternion;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * This algorithm computes the polar of a given point.
 */
public class PolarPoint extends AlgorithmBase implements Definable {

  public PolarPoint() {
  }

  public final void reset() {
    // polarVec is the output line's coordinate vector, so the result needs no copy. Its flags
    // combine the transform's kind with the point's flags.
    polarVec.setProduct(transform, pointVec).applyFlags(transform.kind | pointVec.flags);
  }

  public final void setElements(PGElement[] inputs) {
    super.setElements(inputs);
    // Expects the point at index 0 and the circle at index 1, the order fromDefinition passes. A
    // wrong type is printed and swallowed, and any field not yet reassigned keeps its earlier
    // value.
    try {
      pointVec = ((FreePointElement) this.inputs[0]).coords2;
      transform = ((CircleElement) this.inputs[1]).center;
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[1];
    outputs[0] = new LineElement();
    outputs[0].construction = this;
    polarVec = ((LineElement) outputs[0]).coords2;
    return outputs;
  }

  public final int getDefinitionCount(ElementStore def) {
    // The result is a code from the counts. More than one conic gives 0; otherwise more than one
    // point gives 1; one conic with no point gives 2; one point with no conic gives 3; anything
    // else gives 4. For example, one conic with one point falls through every test and returns 4.
    if (def.countConics() > 1) {
      return 0;
    }
    if (def.countPoints() > 1) {
      return 1;
    }
    if (def.countConics() == 1 && def.countPoints() == 0) {
      return 2;
    }
    if (def.countConics() == 0 && def.countPoints() == 1) {
      return 3;
    }
    return 4;
  }

  public final void fromDefinition(ElementStore system) {
    setElements(new PGElement[] {
      system.getPoint(0), system.getConic(0), });
  }

  public final boolean isDefinable(ElementStore system) {
    // Only exactly one circle element plus one point qualifies, matching the index-0 lookups in
    // fromDefinition.
    if (system.countConics() == 1 && system.countPoints() == 1) {
      return true;
    }
    return false;
  }

  // --- storage ---

  public BiQuaternion transform;
  public Vec polarVec;
  public Vec pointVec;
}
