/*
 * Computes two CircleElement outputs from four input lines and one fixed point, keeping the
 * solver's two candidate solutions apart. reset builds four helper vectors from pairs of lines and
 * the fixed point, then has conicBuilder.computeIntersection place the two candidates in pointA
 * and pointB. applyResult orders those candidates by mode into firstParam and secondParam and
 * turns each into an output through computeReflection, multiplyDual and invert. updateDisplay
 * copies the chosen parameters into pointC and pointD. addElementTo offers an incidence of the
 * fixed point with each output.
 */
package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometrySolver;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Conic1P4L extends TracingAlgorithm
  implements Definable
{
  public BiQuaternion firstResult;
  public BiQuaternion secondResult;
  public Vec line1;
  public Vec line2;
  public Vec line3;
  public Vec line4;
  public GeometrySolver conicBuilder = new GeometrySolver();
  public Vec fixedPoint;
  /**
   * Hold the candidates in the order chosen by mode; they persist between calls, so a mode other
   * than 0 or 1 reuses the previous order.
   */
  public Vec firstParam = new Vec();
  public Vec secondParam = new Vec();
  public Vec point12 = new Vec();
  public Vec point34 = new Vec();
  public Vec point13 = new Vec();
  public Vec point24 = new Vec();

  public final void reset()
  {
    // Each helper combines two input lines and then the fixed point through cross; the line pairs
    // used are 1-2, 1-3, 3-4 and 2-4.
    this.point12.cross(this.line1, this.line2).cross(this.fixedPoint);
    this.point13.cross(this.line1, this.line3).cross(this.fixedPoint);

    this.point34.cross(this.line3, this.line4).cross(this.fixedPoint);
    this.point24.cross(this.line2, this.line4).cross(this.fixedPoint);

    // Only point12 and point34 are dehomogenized; point13 and point24 go to the solver as
    // computed.
    this.point12.unitizeThird();
    this.point34.unitizeThird();
    this.conicBuilder.computeIntersection(this.point12, this.point34, this.point13, this.point24, this.pointA, this.pointB);
  }

  public final void updateDisplay()
  {
    this.pointC.set(this.firstParam);
    this.pointD.set(this.secondParam);
  }

  public final void applyResult()
  {
    // Mode 0 keeps the solver's order and mode 1 swaps it.
    if (this.mode == 0) {
      this.firstParam.set(this.pointA);
      this.secondParam.set(this.pointB);
    }
    if (this.mode == 1) {
      this.firstParam.set(this.pointB);
      this.secondParam.set(this.pointA);
    }

    // All four lines go into each call, so the two outputs differ only through their parameter.
    this.conicBuilder.computeReflection(this.line1, this.line2, this.line3, this.line4, this.firstParam, this.firstResult);
    this.conicBuilder.computeReflection(this.line1, this.line2, this.line3, this.line4, this.secondParam, this.secondResult);

    // Each result is passed through multiplyDual with itself and then through invert before
    // display.
    this.firstResult.multiplyDual(this.firstResult).invert();
    this.secondResult.multiplyDual(this.secondResult).invert();
  }
  public final void setElements(PGElement[] outsie) {
    super.setElements(outsie);
    try {
      this.line1 = ((LineElement)this.inputs[0]).coords2;
      this.line2 = ((LineElement)this.inputs[1]).coords2;
      this.line3 = ((LineElement)this.inputs[2]).coords2;
      this.line4 = ((LineElement)this.inputs[3]).coords2;
      // Inputs are expected as four lines at indices 0 to 3 followed by the point at index 4, the
      // order fromDefinition builds.
      this.fixedPoint = ((FreePointElement)this.inputs[4]).coords2;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final int getDefinitionCount(ElementStore arg) {
    return 0;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[2];
    this.outputs[0] = new CircleElement();
    this.outputs[1] = new CircleElement();

    // The result fields alias the circles' centers, so applyResult writes directly into the
    // outputs.
    this.firstResult = ((CircleElement)this.outputs[0]).center;
    this.secondResult = ((CircleElement)this.outputs[1]).center;

    this.outputs[0].construction = this;
    this.outputs[1].construction = this;
    return this.outputs;
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] outsie = new PGElement[5];
    outsie[0] = input.getLine(0);
    outsie[1] = input.getLine(1);
    outsie[2] = input.getLine(2);
    outsie[3] = input.getLine(3);
    outsie[4] = input.getPoint(0);
    setElements(outsie);
  }

  public final boolean isDefinable(ElementStore input) {
    // Requires exactly one point and four lines.
    return (input.countPoints() == 1) && (input.countLines() == 4);
  }

  public final void addElementTo(Vector menuVector, PGElement output) {
    ElementContainer inc = new Incidence();

    inc.setElements(new PGElement[] { this.inputs[4], this.outputs[0] });
    inc.getOutputElements();
    inc.reset();
    menuVector.addElement(inc);

    // A second, separate incidence for the other output.
    inc = new Incidence();
    inc.setElements(new PGElement[] { this.inputs[4], this.outputs[1] });
    inc.getOutputElements();
    inc.reset();
    menuVector.addElement(inc);
  }
}
