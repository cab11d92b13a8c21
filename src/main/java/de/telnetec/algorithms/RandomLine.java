/*
 * Produces one line element whose six coordinates are each drawn from Math.random, so each lies in
 * [0, 1); reset does nothing, so the values change only when getOutputElements runs again, which
 * draws a fresh line.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.GeometryFormatter;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;

public class RandomLine extends AlgorithmBase {


  private LineElement shape;


  public final void reset() {
  }


  public final PGElement[] getOutputElements() {
    outputs = new PGElement[]{new LineElement()};
    shape = (LineElement) outputs[0];

    shape.construction = this;
    shape.coords2.set(Math.random(), Math.random(), Math.random(),
        Math.random(), Math.random(), Math.random());

    return outputs;
  }

  public final String getLabelFor(GeometryFormatter fmt) {
    return "";

  }

}
