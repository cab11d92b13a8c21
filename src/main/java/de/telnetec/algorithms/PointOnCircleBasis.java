/*
 * Drags a point along a circle like a plain point-on-circle, but every step passes through the
 * clipper of a EuclideanBasis context held in binding. reset and endDrag copy the circle's center
 * into projection, apply the binding's transform, draw the result through the shared Euclidean
 * geometry and normalize it. Mouse and point positions enter through transformStartVec, and the
 * two computed points leave through transformEndVec. setContext must run before the other calls,
 * because each later step uses binding.
 */
package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.Context;
import app.geometry.CurveTool;
import app.geometry.ElementContainer;
import app.geometry.EuclideanBasis;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;
import app.geometry.Projector;
import app.geometry.SceneObject;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PointOnCircleBasis extends Projector implements SceneObject {
  public Vec startPos = new Vec();
  public Vec endPos = new Vec();
  public Vec direction = new Vec();
  public Vec arcPoint = new Vec();
  public FreePointElement point; // to be dragged, the output
  public Vec mousePos = new Vec();
  public Complex angle = new Complex();
  public BiQuaternion basePoint = new BiQuaternion();
  public boolean fixedRadius;
  private Vec projectedPos = new Vec();
  private Vec resultPos = new Vec();
  public  Vec centerPos = new Vec();
  public PointOnCircleBasis() {
    super();
    new Vec();
    new BiQuaternion();
    offset = new Vec();
    // reset copies into projection with assign, so an object must exist before the first reset.
    super.projection = new BiQuaternion();
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[] {
      new FreePointElement(), new FreePointElement()
    };
    outputs[0].construction = this;
    outputs[1].construction = this;
    return outputs;
  }

  public final void setContext(GeometryBase g) {
    super.setContext(g);
    // The cast throws ClassCastException for any context that is not a EuclideanBasis.
    binding = ((EuclideanBasis)g).clipper;
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    // The circle's own center object is kept, so each reset reads its current value.
    basePoint = ((CircleElement)inputs[0]).center;
  }

  public final void reset() {
    super.projection.assign(basePoint);
    binding.updateTransform(super.projection).invert();
    GeometryBase.euclidean.draw(super.projection, projectedPos);
    projectedPos.normalize();
    offset.cross(projectedPos, resultPos);
    offset.invert();
    super.reset();
    // pointA and pointB come back from super.reset in the transformed space and are mapped back
    // and inverted here.
    binding.transformEndVec(pointA).invert();
    binding.transformEndVec(pointB).invert();
  }

  public final void scale(Complex xy)  {
    resultPos.interpolate(direction, arcPoint, xy);
    resultPos.invert();
  }

  public final void refresh2() {
    resultPos.set(arcPoint);
  }

  public final void moveTo(PGElement pe, Vec mouse) {
    point = (FreePointElement) pe;
    mousePos.set(mouse);
    // The mouse is moved into the same transformed space as projectedPos before it is stored.
    binding.transformStartVec(mousePos);
    fixedRadius = false;
  }

  public final void endDrag() {
    super.projection.assign(basePoint);
    binding.updateTransform(super.projection).invert();
    GeometryBase.euclidean.draw(super.projection, projectedPos);
    projectedPos.normalize();
    centerPos.set(point.coords2);
    // The point's stored coordinates are transformed the same way, so direction and the target are
    // built in one space.
    binding.transformStartVec(centerPos);
    direction.cross(projectedPos, centerPos).cross(Vec.REFERENCE).invert();
    if (fixedRadius) {
      // At drag start the target is direction perturbed by 0.02 instead of the mouse position.
      arcPoint.set(direction).perturb(0.02);
    } else {
      arcPoint.cross(projectedPos, mousePos).cross(Vec.REFERENCE).invert();
    }
    // Nonzero flags mark the target as unusable, and direction is used instead.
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

  /**
   * Replays the saved position as a mouse target and then finishes a drag, so arcPoint and
   * resultPos are rebuilt from it.
   */
  public final void setExtraArgs(Vector v) {
    resultPos.set((Vec) v.elementAt(0));
    if (outputs == null) {
      getOutputElements();
    }
    moveTo(outputs[0], resultPos);
    endDrag();
    refresh2();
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
    // Each output is multiplied by binding.start before it is normalized, and the angle is atan2
    // of the re2 difference over the reversed re1 difference.
    startPos.set(((FreePointElement)outputs[0]).coords2).multiply(binding.start).normalize();
    endPos.set(((FreePointElement)outputs[1]).coords2).multiply(binding.start).normalize();
    angle.setReal(Math.atan2(startPos.re2 - endPos.re2,
      -startPos.re1 + endPos.re1));
    gf.appendAngle(sb, angle);
    return sb.toString();
  }

  public final boolean accepts(ElementContainer otherConstruction) {
    // Matches only another basis construction on the very same circle object.
    if ((otherConstruction instanceof PointOnCircleBasis) &&
      (otherConstruction.getElements()[0] == inputs[0])) {
      return true;
    }
    return false;
  }
}
