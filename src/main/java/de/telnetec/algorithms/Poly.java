/*
 * Turns a list of point elements into one polygon element whose point list holds those inputs in
 * the order given.
 */
package de.telnetec.algorithms;

import app.geometry.PolyElement;
import app.geometry.FreePointElement;
import app.geometry.AlgorithmBase;
import app.geometry.ClassHandle;
import app.geometry.ElementStore;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Poly extends AlgorithmBase implements DefinableSequence {

  public Poly() {
  }

  public final void reset() {
  }

  public final void setElements(PGElement[] inputs) {
    super.setElements(inputs);
    // Stores the count for getOutputElements, so this must run first. Otherwise the default 0
    // gives an empty polygon.
    pointCount = inputs.length;
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[1];
    outputs[0] = new PolyElement();
    outputs[0].construction = this;
    Vector v = ((PolyElement) outputs[0]).elements;
    // Clears the list before refilling it, so no point from an earlier build is kept. Each input
    // must be a FreePointElement, or the cast throws.
    v.removeAllElements();
    for (int i = 0; i < pointCount; i++) {
      v.addElement((FreePointElement) inputs[i]);
    }
    return outputs;
  }

  public final void defineFrom(ElementStore system) {
    setElements(system.toArray());
  }

  private int pointCount = 0; // number of points in this polygon
  static {
    ClassHandle.fromName("de.telnetec.algorithms.Poly");
  }
}
