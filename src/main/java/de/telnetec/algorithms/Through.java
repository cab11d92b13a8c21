/*
 * Maintains a line through one free point whose direction comes from resultVec. reset takes the
 * cross product of resultVec and the point; when a binding is set, the point is first mapped
 * through it and the line is mapped back. A drag runs beginDrag, then moveTo if there is one, then
 * endDrag, which fills tmpA and tmpB; scale and refresh2 then derive a new resultVec from those
 * two. resultVec is also the one extra parameter that is saved and restored, and the label reports
 * its angle.
 */
package de.telnetec.algorithms;

import app.geometry.Incidence;
import app.geometry.SceneObject;
import app.geometry.ElementContainer;
import app.geometry.FreePointElement;
import app.geometry.CurveTool;
import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.GeometryFormatter;
import app.geometry.LineElement;
import app.geometry.Context;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.text.DecimalFormat;
import java.util.Vector;

public class Through extends AlgorithmBase implements SemiMultiAddable,
    SceneObject {
  public static final DecimalFormat angleFormat = new DecimalFormat("##0.##");
  public LineElement pointElement;
  public FreePointElement sourcePoint;
  /**
   * tmpA holds the normalized line at drag end, tmpB the target direction and tmpC the last moveTo
   * position, all in bound coordinates when binding is set.
   */
  private Vec tmpA = new Vec(), tmpB = new Vec(), tmpC = new Vec();
  public boolean dragging;

  /**
   * Registered with the CurveTool and the Context in attachTo, and removed again in detachFrom.
   */
  private Vec resultVec = new Vec();


  public final void reset() {
    if (binding == null) {
      pointElement.coords2.cross(resultVec, sourcePoint.coords2).applyFlags(
          sourcePoint.coords2.flags);
    } else {
      workVec.set(sourcePoint.coords2);
      binding.transformStartVec(workVec);
      pointElement.coords2.cross(resultVec, workVec);
      binding.inverseTransformStartVec(pointElement.coords2).applyFlags(
          sourcePoint.coords2.flags);
    }
  }


  /**
   * Blends tmpA and tmpB by the complex weight c; the normalized cross product with Vec.REFERENCE
   * becomes the direction that reset uses.
   */
  public final void scale(final Complex c) {
    resultVec.interpolate(tmpA, tmpB, c);
    resultVec.cross(Vec.REFERENCE).normalize();
  }


  public final void refresh2() {
    resultVec.set(tmpB);
    resultVec.cross(Vec.REFERENCE).normalize();
  }


  /**
   * Only records the target and clears dragging, so the next endDrag aims tmpB at this position
   * rather than using the scaled fallback.
   */
  public final void moveTo(final PGElement el, final Vec to) {
    if (binding == null) {
      tmpC.set(to);
    } else {
      tmpC.set(to);
      binding.transformStartVec(tmpC);
    }
    dragging = false;
  }


  /**
   * Both branches set tmpA to the current line, normalized; what tmpB becomes depends on whether
   * moveTo ran after beginDrag.
   */
  public final void endDrag() {
    if (binding == null) {
      tmpA.set(pointElement.coords2).normalize();

    } else {
      tmpA.set(pointElement.coords2);
      binding.transformStartVec(tmpA).normalize();

    }

    // With no moveTo since beginDrag, tmpB is tmpA with every component shrunk to a fiftieth, and
    // scale then blends between two parallel vectors.
    if (dragging) {
      tmpB.set(tmpA).scale(0.02d);
      return;
    }
    // Otherwise tmpB is the normalized cross product of the source point and the target recorded
    // in tmpC, mapped through the binding first when one is set.
    if (binding == null) {
      tmpB.cross(sourcePoint.coords2, tmpC).normalize();
    } else {
      workVec.set(sourcePoint.coords2);
      binding.transformStartVec(workVec);
      tmpB.cross(workVec, tmpC).normalize();
    }

  }

  public Vec workVec = new Vec();


  public final void beginDrag() {
    dragging = true;
  }


  public final void attachTo(final CurveTool handler, final Context result) {
    super.attachTo(handler, result);
    handler.attach(resultVec);
    result.add(resultVec);
  }


  public final void detachFrom(final CurveTool handler, final Context result) {
    super.detachFrom(handler, result);
    handler.detach(resultVec);
    result.remove(resultVec);
  }


  public final PGElement[] getOutputElements() {
    outputs = new PGElement[]{new LineElement()};
    pointElement = (LineElement) outputs[0];
    pointElement.construction = this;

    return outputs;
  }


  public final void setElements(final PGElement[] arg) {
    super.setElements(arg);
    try {
      sourcePoint = (FreePointElement) inputs[0];
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Class joinClass;


  /**
   * The first call loads the Join class and stores it in the static field; later calls, from any
   * instance, return the stored class.
   */
  public Class associate() {
    if (joinClass == null) {
      return joinClass = loadClass("de.telnetec.algorithms.Join");
    }
    return joinClass;
  }


  public final void fromDefinition(final ElementStore def) {
    setElements(new PGElement[]{def.getPoint(0)});
  }


  public final boolean isDefinable(final ElementStore def) {
    if (def.countPoints() == 1) {
      return true;
    }
    return false;
  }


  public final int getDimension() {
    return 0;
  }


  public final int getExtraInputCount() {
    return 1;
  }


  /**
   * Expects the vector saved by addExtraParams at index 0 and sets its values into resultVec.
   */
  public final void setExtraArgs(final Vector v) {
    resultVec.set((Vec) v.elementAt(0));
  }


  public final void addExtraParams(final Vector v) {
    v.addElement(resultVec);
  }


  /**
   * el is not read; a new Incidence ties the source point to this line, with its outputs created
   * and reset already run, so this needs getOutputElements to have run first.
   */
  public final void addElementTo(final Vector v, final PGElement el) {
    Incidence result;
    ElementContainer calc = result = new Incidence();
    result.setElements(new PGElement[]{inputs[0], outputs[0]});
    calc.getOutputElements();
    calc.reset();
    v.addElement(calc);
  }


  public final String getLabelFor(final GeometryFormatter fmt) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getLabelFor(fmt));
    sb.append(";");
    // Angles from atan2 are negated, and negative results have 180 added, so the label falls in
    // [0, 180): re1 = 1 and re2 = 1 give -45, shown as 135°.
    double angle = -Math.atan2(resultVec.re2, resultVec.re1) * 180d / Math.PI;
    /* fold the angle into the range 0..180 degrees */
    if (angle < 0d) {
      angle = 180d + angle;
    }
    String value = angleFormat.format(angle);
    sb.append(value);
    sb.append("\u00b0");
    return sb.toString();
  }


  /**
   * Matches another Through built on the same point object, compared by identity.
   */
  public final boolean accepts(final ElementContainer calc) {
    if ((calc instanceof Through) && calc.getElements()[0] == inputs[0]) {
      return true;
    }
    return false;
  }


  public final int getDefinitionCount(final ElementStore def) {
    return 0;
  }


  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError, keeping the original message.
   */
  public static final Class loadClass(final String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
