/*
 * Lets a point be dragged along a circle and keeps two output points on it. reset builds the
 * offset line from the circle's center and resultPos, and the inherited super.reset uses it.
 * beginDrag, moveTo and endDrag turn a mouse position into a target on a line through the center.
 * scale and refresh2 then place resultPos on that target or between it and the current direction.
 * While attached, resultPos is shared with the curve tool and the context, and it is the one extra
 * parameter that is saved and restored.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.CurveTool;
import app.geometry.Context;
import app.geometry.ElementContainer;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;
import app.geometry.Positioned;
import app.geometry.Projector;
import app.geometry.SceneObject;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PointOnCircle extends Projector implements SceneObject {
  public Vec startPos = new Vec();
  public Vec endPos = new Vec();
  public Vec direction = new Vec();
  public Vec arcPoint = new Vec();
  public FreePointElement point; // to be dragged, the output
  public Vec mousePos = new Vec();
  public Complex angle = new Complex();
  public CircleElement basePoint;
  public boolean fixedRadius;
  private Vec centerPos = new Vec();
  private Vec resultPos = new Vec();

  public PointOnCircle() {
    super();
    new Vec();
    offset = new Vec();
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[] {
      new FreePointElement(), new FreePointElement()
    };
    outputs[0].construction = this;
    outputs[1].construction = this;
    return outputs;
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    super.projection = ((CircleElement)inputs[0]).center;
    basePoint = ((CircleElement)inputs[0]);
  }

  public final void reset() {
    // The center comes from the context's drawing of the circle when the context is Positioned,
    // and from the circle element itself otherwise.
    if (context instanceof Positioned) {
      ((Positioned)context).draw(super.projection, centerPos);
    } else {
      basePoint.applyTransform(centerPos);
    }
    centerPos.invert();
    // The offset line passes through the center and resultPos, and super.reset reads it
    // afterwards, so it must be set first.
    offset.cross(centerPos, resultPos);
    offset.invert();
    super.reset();
  }

  public final void scale(Complex xy)  {
    // xy sets the blend between direction and arcPoint, so resultPos can move step by step from
    // the point's current direction to the target.
    resultPos.interpolate(direction, arcPoint, xy);
    resultPos.invert();
  }

  public final void refresh2() {
    resultPos.set(arcPoint);
  }

  public final void moveTo(PGElement pe, Vec mouse) {
    point = (FreePointElement) pe;
    mousePos.set(mouse);
    fixedRadius = false;
  }

  public final void endDrag() {
    basePoint.applyTransform(centerPos);
    // direction joins the center to the dragged point's position, is crossed with the fixed
    // reference vector and is then inverted.
    direction.cross(centerPos, point.coords2)
      .cross(Vec.REFERENCE).invert();
    if (fixedRadius) {
      // At drag start the target is direction perturbed by 0.02 instead of the mouse position.
      arcPoint.set(direction).perturb(0.02);
    } else {
      arcPoint.cross(centerPos, mousePos)
        .cross(Vec.REFERENCE).invert();
    }
    // Nonzero flags mark the target as unusable, and the point's own direction is used instead.
    if (arcPoint.flags != 0) {
      arcPoint.set(direction);
    }
  }

   public final void beginDrag() {
    point = (FreePointElement) outputs[0];
    fixedRadius = true;
   }

  public final void attachTo(CurveTool curveTool, Context context) {
    super.attachTo(curveTool, context);
    curveTool.attach(resultPos);
    context.add(resultPos);
  }

  public final void detachFrom(CurveTool curveTool, Context context) {
    super.detachFrom(curveTool, context);
    curveTool.detach(resultPos);
    context.remove(resultPos);
  }

  /* extra input checker */

  public final int getExtraInputCount() {
     return 1;
   }

  public final void setExtraArgs(Vector v) {
    resultPos.set((Vec) v.elementAt(0));
    if (outputs == null) {
      getOutputElements();
    }
    moveTo(outputs[0], resultPos);
    endDrag();
    refresh2();
    // The position fixes only the line through the center; of the two points on it, the one
    // nearer to the position becomes the point, the mode that refresh and tracing then keep.
    reset();
    mode = pointB.distanceTo((Vec) v.elementAt(0)) < pointA.distanceTo((Vec) v.elementAt(0)) ? 1 : 0;
   }

   public final void addExtraParams(Vector v) {
     v.addElement(resultPos);
   }

   public final void addElementTo(Vector ramOut, PGElement e) {
     Incidence i = new Incidence();
     i.setElements(new PGElement[]{ inputs[0] , outputs[0] });
     i.getOutputElements();
     i.reset();
     ramOut.addElement(i);
   }

  public final String getLabelFor(GeometryFormatter gf) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getLabelFor(gf));
    sb.append(";");
    startPos.set(((FreePointElement)outputs[0]).coords2).normalize();
    endPos.set(((FreePointElement)outputs[1]).coords2).normalize();
    // The angle is atan2 of the re2 difference over the reversed re1 difference of the normalized
    // outputs; equal re2 with a larger end re1 gives 0.
    angle.setReal(Math.atan2(startPos.re2 - endPos.re2,
      -startPos.re1 + endPos.re1));
    gf.appendAngle(sb, angle);
    return sb.toString();
  }

  public final boolean accepts(ElementContainer otherConstruction) {
    if ((otherConstruction instanceof PointOnCircle) &&
      (otherConstruction.getElements()[0] == inputs[0])) {
      return true;
    }
    return false;
  }
}
