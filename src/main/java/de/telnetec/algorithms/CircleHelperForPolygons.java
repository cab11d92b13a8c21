/*
 * Builds a circle around a center point, sized from the distance to a second point and a side
 * count n. In hyperbolic and elliptic contexts, reset works on a complex distance value and maps
 * it with mapComplexPoint. In any other context it scales the squared segment and maps it with
 * mapPoint. Both branches write into result, which aliases the output circle's center, and then
 * apply invertChecked with the center's flags. sideCount comes from setExtraArgs as the real part
 * of the extra value.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ComplexHolder;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.GeometryFormatter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class CircleHelperForPolygons extends AlgorithmBase
  implements Definable, ComplexHolder
{
  public CircleElement element;
  public FreePointElement centerElement;
  public FreePointElement pointElement;
  public BiQuaternion result;
  public Vec center;
  public Vec point;
  private Complex distance = new Complex();
  private Complex root = new Complex();
  private Complex reciprocal = new Complex();
  private Complex radius = new Complex();
  /**
   * Used as n in pi/n; when it is 0, Math.sin(pi/0) is NaN, so the computed distance becomes NaN.
   */
  public double sideCount;

  public final Complex getComplex() {
    return new Complex(2.0D, 0.0D);
  }

  public final void setComplex(Complex arg) {
    // Changes only the label value; sideCount keeps what setExtraArgs stored.
    this.radius.set(arg);
  }

  public final String getLabel()
  {
    return "CirclePolygonHelper";
  }

  public final void reset()
  {
    // hyperbolic and elliptic geometries work on the complex form of the distance
    if ((this.context == GeometryBase.hyperbolic) || (this.context == GeometryBase.elliptic))
    {
      this.context.evaluateBilinearRaw(this.center, this.point, this.distance);
      this.distance.sqrt();
      // A separate copy lets distance be combined with its own reciprocal conjugate below.
      this.reciprocal.set(this.distance).reciprocalConjugate();
      // Together with the next line this gives half the difference divided by sin(pi/n).
      this.distance.subtract(this.reciprocal).scale(1.0D / Math.sin(3.141592653589793D / this.sideCount));
      this.distance.scale(0.5D);
      // root holds sqrt(x*x + 1) for the current value x, and the next two lines form (x - root)
      // squared.
      this.root.set(this.distance).multiply(this.distance).addReal(1.0D).sqrt();
      this.distance.subtract(this.root);
      this.distance.multiply(this.distance);
      this.context.mapComplexPoint(this.center, this.distance, this.result);
      this.result.invertChecked(this.center.flags);
      return;
    }

    // The squared value is divided by sin(pi/n) twice, that is by its square; for n = 6, sin(pi/6)
    // = 0.5, so a squared distance of 4 becomes 16.
    this.context.evaluateSquaredSegment(this.center, this.point, this.distance);
    this.distance.scale(1.0D / Math.sin(3.141592653589793D / this.sideCount));
    this.distance.scale(1.0D / Math.sin(3.141592653589793D / this.sideCount));

    this.context.mapPoint(this.center, this.distance, this.result);
    this.result.invertChecked(this.center.flags);
  }

  public final void setElements(PGElement[] outsie)
  {
    super.setElements(outsie);
    try
    {
      this.centerElement = ((FreePointElement)this.inputs[0]);
      this.pointElement = ((FreePointElement)this.inputs[1]);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    this.center = this.centerElement.coords2;
    this.point = this.pointElement.coords2;
  }

  public final int getDefinitionCount(ElementStore arg) {
    return 0;
  }

  public final int getExtraInputCount() {
    return 1;
  }

  public final void setExtraArgs(Vector input)
  {
    this.radius.set((Complex)input.elementAt(0));
    // Only the real part becomes the side count, while the whole value stays in radius for the
    // label.
    this.sideCount = this.radius.re;
  }

  public final void addExtraParams(Vector v) {
    // A new object is built from sideCount, so the imaginary part of the stored value is not
    // passed back.
    v.addElement(new Complex(this.sideCount, 0.0D));
  }

  public final String getLabelFor(GeometryFormatter gf)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(super.getLabelFor(gf));
    buf.append(";");
    buf.append(this.radius.formatString());
    return buf.toString();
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

  public final void fromDefinition(ElementStore input) {
    PGElement[] outsie = new PGElement[2];
    outsie[0] = input.getPoint(0);
    outsie[1] = input.getPoint(1);
    setElements(outsie);
  }

  public final boolean isDefinable(ElementStore input) {
    // Needs exactly two points, read as center first and then the other point.
    return input.countPoints() == 2;
  }
}
