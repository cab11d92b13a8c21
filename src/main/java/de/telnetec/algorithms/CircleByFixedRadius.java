/*
 * Builds a circle around one free center point, with its size taken from a stored complex value
 * instead of a second point. The output circle is created in getOutputElements. result aliases
 * that circle's center and center aliases the input point's coordinates, so each reset writes the
 * mapped circle straight into the output using the current point position. The value arrives
 * squared through setComplex or unchanged through setExtraArgs. attachTo registers it with the
 * tool and context, and detachFrom removes that registration.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ComplexHolder;
import app.geometry.CurveTool;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryFormatter;
import app.geometry.Context;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class CircleByFixedRadius extends AlgorithmBase
  implements MultiAddable, Definable, ComplexHolder
{
  public CircleElement element;
  public FreePointElement centerElement;
  /**
   * Aliases the output circle's center object, so reset fills the displayed circle in place; it is
   * null until getOutputElements runs.
   */
  public BiQuaternion result;
  public Vec center;
  /**
   * The value passed to mapPoint; this same object is registered in attachTo and handed out
   * through addExtraParams.
   */
  private Complex radius = new Complex();
  /**
   * Keeps the value last given to setComplex, before squaring, for the label; setExtraArgs does
   * not update it.
   */
  private Complex temp = new Complex();

  public final Complex getComplex() {
    // Returns a new constant object on each call and does not read the stored value.
    return new Complex(2.0, 0.0);
  }

  public final void setComplex(Complex arg) {
    this.temp.set(arg);
    // the circle is built from the squared value
    this.radius.set(this.temp).multiply(this.temp);
  }

  public final String getLabel()
  {
    return "CircleFixedRadius";
  }

  public final void reset()
  {
    // Needs setElements and getOutputElements to have run first, since center and result are
    // assigned only there.
    this.context.mapPoint(this.center, this.radius, this.result);
    this.result.invertChecked(this.center.flags);
  }

  public final void setElements(PGElement[] outsie) {
    super.setElements(outsie);
    try {
      this.centerElement = ((FreePointElement)this.inputs[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.center = this.centerElement.coords2;
  }

  public final int multiplicity() {
    return 2;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new CircleElement(); 
    this.element = ((CircleElement)this.outputs[0]);
    this.result = this.element.center;
    this.outputs[0].construction = this;
    ((CircleElement)this.outputs[0]).setGeometry(this.context);
    return this.outputs;
  }

  public final int getDefinitionCount(ElementStore arg) {
    return 0;
  }

  public final int getExtraInputCount() {
    return 1;
  }

  public final void setExtraArgs(Vector args) {
    // Copies the first extra argument unchanged, with no squaring, unlike setComplex.
    this.radius.set((Complex)args.elementAt(0));
  }

  public final void addExtraParams(Vector v) {
    v.addElement(this.radius);
  }

  public final String getLabelFor(GeometryFormatter gf)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(super.getLabelFor(gf));
    buf.append(";");
    buf.append(this.temp.formatString());
    return buf.toString();
  }

  public final void attachTo(CurveTool tool, Context output) {
    super.attachTo(tool, output);
    tool.attach(this.radius);
    output.add(this.radius);
  }

  public final void detachFrom(CurveTool tool, Context output) {
    super.detachFrom(tool, output);
    tool.detach(this.radius);
    output.remove(this.radius);
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] outsie = new PGElement[1];
    outsie[0] = input.getPoint(0);
    setElements(outsie);
  }

  public final boolean isDefinable(ElementStore input) {
    // Only the point count is tested: exactly one point, which fromDefinition reads as point 0.
    return input.countPoints() == 1;
  }
}
