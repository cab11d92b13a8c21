/*
 * Builds a circle around one free center point, with its size held in a complex value that can be
 * changed by dragging. reset passes radius to context.mapPoint. radiusPoint is its square root,
 * which the label shows and which is recomputed after every change. The drag methods run in the
 * order beginDrag, any moveTo calls, endDrag, then scale or refresh2. endDrag fixes a start value
 * and a target value; scale blends between them and refresh2 jumps to the target. accepts lets
 * constructions that share the same center be grouped, and associate names CircleMP as the related
 * class.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.CurveTool;
import app.geometry.DragTarget;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Context;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class CircleByRadius extends AlgorithmBase
  implements SemiMultiAddable, DragTarget
{
  public CircleElement element;
  public FreePointElement centerElement;
  public BiQuaternion result;
  public Vec center;
  /**
   * Set by beginDrag and cleared by any moveTo, so at endDrag it tells whether a move was reported
   * after the drag began.
   */
  public boolean dragging;
  private Vec dragVector = new Vec();
  private Complex radius = new Complex();
  private Complex radiusPoint = new Complex();
  /**
   * Start value for scale, copied from radius in endDrag.
   */
  private Complex tempRadius = new Complex();
  /**
   * Target value for scale and refresh2, chosen in endDrag.
   */
  private Complex savedRadius = new Complex();

  /**
   * Lazily filled cache of the class returned by associate, shared by all instances.
   */
  public static Class associatedClass;

  public final int getExtraInputCount() {
    return 1;
  }

  public final void setExtraArgs(Vector input)
  {
    this.radius.set((Complex)input.elementAt(0));
    // Recomputed after each change to radius so that the label and the registered radiusPoint
    // follow it.
    this.radiusPoint.set(this.radius).sqrt();
  }

  public final void addExtraParams(Vector v) {
    v.addElement(this.radius);
  }

  public final boolean accepts(ElementContainer other) {
    // Compares the center input by reference, so two circles around distinct point elements are
    // not accepted even if the points coincide.
    return (other instanceof CircleByRadius) && (other.getElements()[0] == this.inputs[0]);
  }

  public final void reset()
  {
    this.context.mapPoint(this.center, this.radius, this.result);
    this.result.invertChecked(this.center.flags);
  }

  public final void setElements(PGElement[] outsie)
  {
    super.setElements(outsie);
    try
    {
      this.centerElement = ((FreePointElement)this.inputs[0]);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    this.center = this.centerElement.coords2;
  }

  public static final Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an unchecked error, so callers need no throws
      // clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public Class associate() {
    return associatedClass == null ? (associatedClass = classForName("de.telnetec.algorithms.CircleMP")) : associatedClass;
  }

  public final int getParameterCount() {
    return 0;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new CircleElement();
    this.element = ((CircleElement)this.outputs[0]);
    this.outputs[0].construction = this;
    this.result = this.element.center;
    ((CircleElement)this.outputs[0]).setGeometry(this.context);
    return this.outputs;
  }

  public final int getDefinitionCount(ElementStore arg) {
    return 0;
  }

  public final void scale(Complex factor) {
    // Blends from tempRadius toward savedRadius as set in endDrag, then keeps radiusPoint in step.
    this.radius.interpolate(this.tempRadius, this.savedRadius, factor);
    this.radiusPoint.set(this.radius).sqrt();
  }

  public final void refresh2()
  {
    this.radius.set(this.savedRadius);
    this.radiusPoint.set(this.radius).sqrt();
  }

  public final void moveTo(PGElement p, Vec v) {
    this.dragVector.set(v);
    this.dragging = false;
  }

  public final void endDrag() {
    this.tempRadius.set(this.radius);
    if (this.dragging) {
      // With no move reported, the target is a slightly perturbed copy of the current value, so
      // the start and target differ.
      this.savedRadius.set(this.tempRadius).perturb(0.02D);
    }
    else {
      // After a move, the target is the value evaluateSquaredSegment computes from the center to
      // the last position given to moveTo.
      this.context.evaluateSquaredSegment(this.center, this.dragVector, this.savedRadius);
    }
  }

  public final void beginDrag()
  {
    this.dragging = true;
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] outsie = new PGElement[1];
    outsie[0] = input.getPoint(0);
    setElements(outsie);
  }

  public final void attachTo(CurveTool tool, Context output) {
    super.attachTo(tool, output);
    tool.attach(this.radius);
    output.add(this.radius);
    // Both values are registered, and detachFrom removes both in the same order.
    tool.attach(this.radiusPoint);
    output.add(this.radiusPoint);
  }

  public final void detachFrom(CurveTool tool, Context output) {
    super.detachFrom(tool, output);
    tool.detach(this.radius);
    output.remove(this.radius);
    tool.detach(this.radiusPoint);
    output.remove(this.radiusPoint);
  }

  public final String getLabelFor(GeometryFormatter gf)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(super.getLabelFor(gf));
    buf.append(";");
    buf.append(this.radiusPoint.formatString());
    return buf.toString();
  }

  public final boolean isDefinable(ElementStore input)
  {
    return input.countPoints() == 1;
  }
}
