/*
 * Builds a line through a given point parallel to a given line, with two cases chosen by the
 * context. In a Euclidean context there is one output line: reset crosses the line with the
 * context's control vector and then with the point. In any other context the projection conic
 * splits the line into two vectors, and each is crossed with the point to give two results in
 * pointA and pointB. Several overrides switch off result counting, applying and display in the
 * Euclidean case. As a Definable it is built from exactly one line and one point held in an
 * element store.
 */
package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Parallel extends TracingAlgorithm implements MultiAddable, Definable {
  private Vec euclideanDirection;

  /**
   * In and Out
   */
  public Vec directionRef;
  public Vec sourcePoint;
  public Vec resultPos;

  /**
   * vars
   */
  public Vec pointOne = new Vec();
  public Vec pointTwo = new Vec();
  public BiQuaternion projectiveConic;

  public final int multiplicity() {
    return 1;
  }

  public final void reset() {
    if (context instanceof Euclidean) {
      // resultPos is the output line's own coordinate vector, bound in getOutputElements, so this
      // write moves the output directly.
      resultPos.cross(sourcePoint, euclideanDirection).cross(directionRef)
        .applyFlags(directionRef.flags | sourcePoint.flags);
    } else {
      projectiveConic.applyInverseTo(sourcePoint, pointOne, pointTwo);
      pointA.cross(pointOne, directionRef).applyFlags(directionRef.flags | sourcePoint.flags);
      pointB.cross(pointTwo, directionRef).applyFlags(directionRef.flags | sourcePoint.flags);
    }
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    try {
      // inputs[1] is the point and inputs[0] the line, which is the order fromDefinition passes
      // them in.
      directionRef = ((FreePointElement)inputs[1]).coords2;
      sourcePoint = ((LineElement)inputs[0]).coords2;
      if (context instanceof Euclidean) {
        Vec controlVec = ((Euclidean)context).getControl();
        euclideanDirection = controlVec;
      }
      // This is read in both cases, though only the non-Euclidean branch of reset uses it.
      this.projectiveConic = ((GeometryBase)context).projection;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final PGElement[] getOutputElements() {
    if (context instanceof Euclidean) {
      outputs = new PGElement[] { new LineElement() };
      resultPos = ((LineElement)outputs[0]).coords2;
      outputs[0].construction = this;
    } else {
      // Without a Euclidean context two candidate lines are created, and resultPos is not bound to
      // either.
      outputs = new PGElement[] { new LineElement(), new LineElement() };
      outputs[0].construction = this;
      outputs[1].construction = this;
    }
    return outputs;
  }

  // Definable

  public final int getDefinitionCount(ElementStore store) {
    // Two or more points give 0 and two or more lines give 1. One point with no line gives 2.
    // No point gives 3 with a line and 4 without. Exactly one point and one line falls through
    // to 4.
    if (store.countPoints() >= 2) {
      return 0;
    }
    if (store.countLines() >= 2) {
      return 1;
    }
    if (store.countPoints() == 1 && store.countLines() == 0) {
      return 2;
    } else {
      if (store.countPoints() == 0 ) {
        if (store.countLines() == 0) {
          return 4;
        } else {
          return 3;
        }
      }
    }
    return 4;
  }

  public final void fromDefinition(ElementStore store) {
    setElements(
      new PGElement[] { store.getLine(0), store.getPoint(0) });
  }

  public final boolean isDefinable(ElementStore store) {
    // Exactly one point and one line; any other count, extras included, is rejected.
    if (store.countPoints() == 1 && store.countLines() == 1) {
      return true;
    } else {
      return false;
    }
  }

  public final int getResultCount() {
    // The Euclidean case has no result to pick, because reset writes its single line directly.
    if (context instanceof Euclidean) {
      return 0;
    } else {
      return 1;
    }
  }

  public final int getArgumentCount() {
    if (context instanceof Euclidean) {
      return 0;
    }
    return super.getArgumentCount();
  }

  public final void applyResult() {
    if (context instanceof Euclidean) {
    } else {
      super.applyResult();
    }
  }

  public final void updateDisplay() {
    if (context instanceof Euclidean) {
    } else {
      super.updateDisplay();
    }
  }

  public final void addElementTo(Vector ramOut, PGElement e) {
    Incidence i = new Incidence();
    // Only the incidence between the point and the first output line is recorded.
    i.setElements(new PGElement[]{ inputs[1] , outputs[0] });
    i.getOutputElements();
    i.reset();
    ramOut.addElement(i);
  }
}
