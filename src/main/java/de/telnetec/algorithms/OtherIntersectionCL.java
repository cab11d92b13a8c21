/*
 * Finds the second point where a line meets a circle when one common point is already known. reset
 * turns the line into a matrix, combines it with the circle and splits the square-root result into
 * two candidates. It writes the candidate farther from the known point into the single output
 * point. setElements and getOutputElements must run first, and addElementTo records that the
 * output lies on both the circle and the line.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class OtherIntersectionCL extends AlgorithmBase {
  /**
   * input / output
   */
  public BiQuaternion conic;
  public Vec lineVec;
  public Vec resultPoint;
  public Vec intersectionA = new Vec();
  public Vec intersectionB = new Vec();
  public BiQuaternion lineMatrix = new BiQuaternion();
  public BiQuaternion lineCoords = new BiQuaternion();

  public OtherIntersectionCL() {
    new Complex();
    new Complex();
  }

  public final void reset() {
    lineCoords.assignRotatedVec(lineVec);
    lineMatrix.assign(lineCoords).swapPairs().multiply(conic).multiply(lineCoords);
    lineMatrix.sqrtInto(lineCoords);
    lineMatrix.extractVectors(intersectionA, intersectionB);
    intersectionA.applyFlags(conic.kind | lineVec.flags);
    intersectionB.applyFlags(conic.kind | lineVec.flags);
    // The candidate nearer to the known point is taken to be that point, so the farther one is
    // output; on a tie intersectionA wins.
    if (resultPoint.distanceSquared(intersectionA) < resultPoint.distanceSquared(intersectionB)) {
      ((FreePointElement)outputs[0]).coords2.set(intersectionB);
    } else {
      ((FreePointElement)outputs[0]).coords2.set(intersectionA);
    }
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    // A failed cast prints the stack trace, and this field and the later ones keep their previous
    // values.
    try {
      conic = ((CircleElement)inputs[0]).center;
      lineVec = ((LineElement)inputs[1]).coords2;
      resultPoint = ((FreePointElement)inputs[2]).coords2;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[] { new FreePointElement() };
    outputs[0].construction = this;
    return outputs;
  }

  public final void addElementTo(Vector ramOut, PGElement e) {
    Incidence i = new Incidence();
    i.setElements(new PGElement[]{ inputs[0] , outputs[0] });
    i.getOutputElements();
    i.reset();
    ramOut.addElement(i);
    i = new Incidence();
    i.setElements(new PGElement[]{ inputs[1] , outputs[0] });
    i.getOutputElements();
    i.reset();
    ramOut.addElement(i);
  }

  public final String getLabelFor(GeometryFormatter gf) {
    StringBuffer sb = new StringBuffer();
    boolean sep = false;
    for (int i=0; i<inputs.length; i++) {
      if (!((PGElement)inputs[i]).neverShown) {
        if (sep) {
          sb.append(";");
        }
        sep = true;
        // Only the last input gets the fixed marker before its name, and ';' goes only between
        // shown names.
        if (i==(inputs.length-1)) {
          sb.append("\u00c2");
        }
        sb.append(inputs[i].getNameOrUnderscore());
      }
    }
    return sb.toString();
  }
}
