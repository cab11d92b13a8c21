/*
 * Finds the second common point of two circles when one common point is already known. reset
 * combines both circles into a line vector and intersects that line with the first circle to get
 * two candidates. It then writes the candidate farther from the known point into the single output
 * point. setElements and then getOutputElements must run before reset, because reset reads the
 * inputs and writes outputs[0]. addElementTo records that the output lies on both circles.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class OtherIntersectionCC extends AlgorithmBase {
  private Complex complexTmp = new Complex();
  private Vec vecTmp = new Vec();
  public BiQuaternion firstConic;
  public BiQuaternion secondConic;
  private Vec diffVec = new Vec();
  public Vec intersectionA = new Vec();
  public Vec intersectionB = new Vec();
  public BiQuaternion matrixA = new BiQuaternion();
  public BiQuaternion matrixB = new BiQuaternion();
  public Vec resultPoint;

  public final void reset() {
    // Each circle's value is scaled by a factor taken from the other circle, and the difference of
    // the two products gives the vector used below.
    complexTmp.setFromOmA(secondConic);
    diffVec.setFromConic(firstConic).multiply(complexTmp);
    complexTmp.setFromOmA(firstConic);
    vecTmp.setFromConic(secondConic).multiply(complexTmp);
    diffVec.subtract(vecTmp);
    // Only the third component pair is halved; the first two pairs stay as computed.
    diffVec.re3 *= 0.5;
    diffVec.im3 *= 0.5;
    // applyFlags reports whether the combined vector is usable; when it is not, both candidates
    // are zeroed and the output point keeps its previous position.
    if (diffVec.applyFlags(firstConic.kind | secondConic.kind)) {
      matrixB.assignRotatedVec(diffVec);
      matrixA.assign(matrixB).swapPairs().multiply(firstConic).multiply(matrixB);
      matrixA.sqrtInto(matrixB);
      matrixA.extractVectors(intersectionA, intersectionB);
      intersectionA.applyFlags(firstConic.kind | secondConic.kind);
      intersectionB.applyFlags(firstConic.kind | secondConic.kind);
      // The known point is nearer to one candidate, so the farther one is output; on equal
      // distances intersectionA is written.
      if (resultPoint.distanceSquared(intersectionA) < resultPoint.distanceSquared(intersectionB)) {
        ((FreePointElement)outputs[0]).coords2.set(intersectionB);
      } else {
        ((FreePointElement)outputs[0]).coords2.set(intersectionA);
      }
    } else {
      intersectionA.setZero();
      intersectionB.setZero();
    }
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    firstConic = ((CircleElement)inputs[0]).center;
    secondConic = ((CircleElement)inputs[1]).center;
    resultPoint = ((FreePointElement)inputs[2]).coords2;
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
    // Hidden inputs are skipped and ';' goes only between shown names, while the last input gets a
    // fixed marker in front, so shown inputs a, b, P give "a;b;", then the marker, then "P".
    for (int i=0; i<inputs.length; i++) {
      if (!((PGElement)inputs[i]).neverShown) {
        if (sep) {
          sb.append(";");
        }
        sep = true;
        if (i==(inputs.length-1)) {
          sb.append("\u00c2");
        }
        sb.append(inputs[i].getNameOrUnderscore());
      }
    }
    return sb.toString();
  }
}
