/*
 * Produces a new free point from two input points, each read as a pair of complex numbers combined
 * through Complex.setFromQuadC and setFromQuadD. reset dehomogenizes copies of both operands and,
 * when a binding is set, transforms them through it. It then splits each copy into two complex
 * values and writes the two results into the output's first and second components, with the third
 * set to (1, 0). getOutputElements aliases the output coordinates, so setElements and
 * getOutputElements must run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ComplexMult extends AlgorithmBase
  implements Definable
{
  public Vec firstOperand;
  public Vec secondOperand;
  public Vec output;
  public Vec firstCopy = new Vec();
  public Vec secondCopy = new Vec();
  /**
   * firstA and firstB take the first and second complex components of the first operand; secondA
   * and secondB do the same for the second.
   */
  public Complex firstA = new Complex();
  public Complex firstB = new Complex();
  public Complex secondA = new Complex();
  public Complex secondB = new Complex();
  /**
   * Shared scratch value used for both results.
   */
  public Complex productResult = new Complex();

  public final boolean isDependent() {
    return true;
  }

  public final void reset()
  {
    // Operands are dehomogenized on copies, then again after the binding transform, if
    // there is one.
    this.firstCopy.set(this.firstOperand).unitizeThird();
    this.secondCopy.set(this.secondOperand).unitizeThird();

    if (this.binding != null) {
      this.binding.transformStartVec(this.firstCopy).unitizeThird();
      this.binding.transformStartVec(this.secondCopy).unitizeThird();
    }

    this.firstA.setComponents(this.firstCopy.re1, this.firstCopy.im1);
    this.firstB.setComponents(this.firstCopy.re2, this.firstCopy.im2);
    this.secondA.setComponents(this.secondCopy.re1, this.secondCopy.im1);
    this.secondB.setComponents(this.secondCopy.re2, this.secondCopy.im2);

    this.productResult.setFromQuadC(
      this.firstA, this.firstB, this.secondA, this.secondB);
    // Copied out before the next call reuses productResult; otherwise the first component would be
    // overwritten.
    this.output.re1 = this.productResult.re;
    this.output.im1 = this.productResult.im;

    this.productResult.setFromQuadD(
      this.firstA, this.firstB, this.secondA, this.secondB);
    this.output.re2 = this.productResult.re;
    this.output.im2 = this.productResult.im;
    // The third component is fixed at (1, 0), so the output is already dehomogenized when no
    // binding is set.
    this.output.re3 = 1.0D;
    this.output.im3 = 0.0D;

    // With a binding, the output goes back through the end transform and is dehomogenized again.
    if (this.binding != null)
      this.binding.transformEndVec(this.output).unitizeThird();
  }

  public final void setElements(PGElement[] outsie)
  {
    super.setElements(outsie);
    try {
      this.firstOperand = ((FreePointElement)this.inputs[0]).coords2;
      this.secondOperand = ((FreePointElement)this.inputs[1]).coords2;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final int getDefinitionCount(ElementStore arg) {
    // Below two points it asks for one more; two or more give 0.
    return arg.countPoints() < 2 ? arg.countPoints() + 1 : 0;
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] p = new PGElement[2];
    p[0] = input.getPoint(0);
    p[1] = input.getPoint(1);
    setElements(p);
  }

  private String formatOperand(PGElement input) {
    // Wraps sums from ComplexAdd in parentheses so names read "(a+b)*c"; other operand names are
    // used unchanged.
    return input.construction instanceof ComplexAdd ? 
      "(" + input.name + ")" : input.name;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new FreePointElement();
    this.output = ((FreePointElement)this.outputs[0]).coords2;
    this.outputs[0].construction = this;
    this.outputs[0].name = (formatOperand(this.inputs[0]) + "*" + formatOperand(this.inputs[1]));
    return this.outputs;
  }

  public final boolean isDefinable(ElementStore input) {
    return input.countPoints() == 2;
  }
}
