/*
 * Keeps a point on a line or a segment, either by projecting a target position onto the line or by
 * placing it at a stored ratio along a segment. mode picks the case, and pending forces one
 * projection after scale or refresh2 change resultPos. endDrag turns the mouse position or the
 * current point into lineStart and lineEnd. For closed directed constructions it also updates the
 * point and ratio, clamping them to a segment's ends. writeElement saves mode and ratio, and
 * setValue restores them.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.CurveTool;
import app.geometry.Context;
import app.geometry.Directed;
import app.geometry.ElementContainer;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.Point2;
import app.geometry.SceneObject;
import app.geometry.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.Vector;

public class PointOnLine extends AlgorithmBase
  implements SceneObject {
  public final Vec scratch;
  public Point2 lineElement;
  public Vec resultPos;
  public int mode = 1; // 1 = segment, 0=line
  public boolean clampRatio = false;
  public boolean pending = false;
  public Complex ratioComplex = new Complex();
  public Vec lineDirection;
  public Vec lineStart;
  public Vec mousePos;
  public Vec lineEnd;
  public Vec lineOther;
  public Complex ratio;
  public FreePointElement point; // the point, to be dragged
  public Vec2 ratioVec;
  public Vec normal;
  public boolean dragging;

  public PointOnLine() {
    super();
    new Complex();
    lineStart = new Vec();
    lineEnd = new Vec();
    lineDirection = new Vec();
    lineOther = new Vec();
    normal = new Vec();
    mousePos = new Vec();
    scratch = new Vec();
    resultPos = new Vec();
    ratio = new Complex();
    ratioVec = new Vec2();
  }

  public final void syncResult() {
    resultPos.set(point.coords2);
  }

  public final void updateRatio() {
    // A segment computes its ratio from its start, end and midpoint vectors; other lines fall back
    // to the points that define them.
    if (lineElement instanceof SegmentElement) {
      ratioVec.computeFrom(
        ((SegmentElement)lineElement).startVec,
        ((SegmentElement)lineElement).endVec,
        ((SegmentElement)lineElement).midpoint,
        point.coords2);
      ratio.setFromVec2(ratioVec);
    } else {
      computeRatioFromPoints();
    }
  }

  public final void computeRatioFromPoints() {
    lineDirection.set(((Point2)lineElement.construction.getElements()[0]).coords2);
    lineOther.set(((Point2)lineElement.construction.getElements()[1]).coords2).normalize();
    // A near-zero first defining point gives ratio 1 unless ratio is already zero, in which case
    // control falls to the next check; a near-zero second point gives 0.
    if (lineDirection.isNearZero() && !ratio.isZero()) {
      ratio.setReal(1);
      return;
    } else {
      if (lineOther.isNearZero()) {
        ratio.setReal(0);
        return;
      }
    }
    normal.set(point.coords2).normalize();
    ratioComplex.setFromVecTriple(lineDirection, lineOther, lineElement.coords2);
    ratio.setFromVecTriple(lineDirection, normal, lineElement.coords2);
    // The ratio is the triple of the first point, this point and the line, divided by the same
    // triple with the second point in the middle; a point equal to the normalized second point
    // gives 1.
    ratio.divide(ratioComplex);
  }

  public final void reset() {
    if (mode == 0 || pending) {
      // resultPos is combined with the line by the context's sandwich product, and crossing that
      // with the line gives the new point, which carries the line's flags.
      context.sandwichProduct(lineElement.coords2, resultPos, scratch);
      point.coords2.cross(scratch, lineElement.coords2)
        .applyFlags(lineElement.coords2.flags);
      if ((lineElement.construction instanceof Directed) &&
        ((Directed)lineElement.construction).isClosed()) {
        updateRatio();
      }
    } else {
      if (mode == 1) {
        // Segment mode places the point by cubic interpolation with weights 1 - ratio and ratio; a
        // ratio of 0.25 gives weights 0.75 and 0.25.
        point.coords2.interpolateCubic(Vec.REFERENCE,
          ((SegmentElement)lineElement).startVec,
          ((SegmentElement)lineElement).endVec,
          ((SegmentElement)lineElement).midpoint,
          1.0 + - ratio.re, ratio.re).normalize().invert();
      }
    }
    // pending lasts for one reset only, so later resets in segment mode go back to using the
    // ratio.
    pending = false;
  }

  public final void scale(Complex xy) {
    // Setting pending makes the next reset project resultPos even on a segment.
    pending = true;
    resultPos.interpolate(lineStart, lineEnd, xy);
    resultPos.invert();
  }

  public final void refresh2() {
    pending = true;
    resultPos.set(lineEnd);
  }

   public final void moveTo(PGElement pe, Vec mouse) {
    mousePos.set(mouse);
    dragging = false;
  }

  public final void endDrag() {
    // lineStart is the current point, inverted, and is the start of scale's blend.
    lineStart.set(point.coords2).invert();
    // While dragging, the target is the current point perturbed by 0.02 and no clamping happens.
    if (dragging) {
      lineEnd.set(lineStart).perturb(0.02);
      return;
    } else {
      lineEnd.set(mousePos).invert();
    }
    if ((lineElement.construction instanceof Directed) &&
      ((Directed)lineElement.construction).isClosed()) {
      context.sandwichProduct(lineElement.coords2, lineEnd, scratch);
      point.coords2.cross(scratch, lineElement.coords2)
        .applyFlags(lineElement.coords2.flags);
      updateRatio();
      // When clamping, a ratio above 1 pulls the target back to the end vector and a ratio below 0
      // pulls it to the start vector.
      if (clampRatio && ratio.re > 1) {
        lineEnd.set(((LineElement)lineElement).getEndVec());
      }
      if (clampRatio && ratio.re < 0) {
        lineEnd.set(((LineElement)lineElement).getStartVec());
      }
    }
  }

  public final void beginDrag() {
    dragging = true;
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[] { new FreePointElement() };
    point = (FreePointElement) outputs[0];
    point.construction = this;
    return outputs;
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    try {
      lineElement = (Point2)inputs[0];
      if (inputs[0] instanceof LineElement) {
        mode = 0;
        clampRatio = false;
      }
      // The segment check runs second, so an input that is both kinds ends in segment mode with
      // clamping on.
      if (inputs[0] instanceof SegmentElement) {
        mode = 1;
        clampRatio = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void attachTo(CurveTool curveTool, Context context) {
    super.attachTo(curveTool, context);
    curveTool.attach(resultPos);
    curveTool.attach(ratio);
    context.add(resultPos);
    context.add(ratio);
  }

  public final void detachFrom(CurveTool curveTool, Context context) {
    super.detachFrom(curveTool, context);
    context.remove(resultPos);
    context.remove(ratio);
  }

  public final void addElementTo(Vector ramOut, PGElement e) {
    Incidence i = new Incidence();
    i.setElements(new PGElement[]{ inputs[0] , outputs[0] });
    i.getOutputElements();
    i.reset();
    ramOut.addElement(i);
  }

  /* extra input checker */

  public final int getExtraInputCount() {
     return 1;
   }

  public final void setExtraArgs(Vector v) {
    resultPos.set((Vec) v.elementAt(0));
   }

  public final void addExtraParams(Vector v) {
    v.addElement(resultPos);
  }

  public final void writeElement(PrintWriter pw, PGElement e) {
      writeAlgData(pw, e, "TYPE", mode);
      writeAlgData(pw, e, "RATIO", ratio);
  }

  public final void setValue(String key, Complex data) {
      if (key.equals("TYPE")) {
        // The stored type is truncated to an int, so 1.7 gives mode 1.
        mode = (int)data.re;
      }
      if (key.equals("RATIO")) {
        // Restoring the ratio repositions the point at once through reset.
        ratio.set(data);
        reset();
      }
  }

  public final String getLabelFor(GeometryFormatter gf) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getLabelFor(gf));
    sb.append(";");
    // Segments are labelled with the ratio and lines with the target position.
    if (mode==1) {
      sb.append(ratio.formatString());
    }
    if (mode==0) {
      sb.append(resultPos.toDefaultString());
    }
    return sb.toString();
  }

  public final boolean accepts(ElementContainer otherConstruction) {
    if ((otherConstruction instanceof PointOnLine) &&
      (otherConstruction.getElements()[0] == inputs[0])) {
      return true;
    }
    return false;
  }
}
