/*
 * Produces a new free point whose coordinates are the component-wise sum of two input points, each
 * read as a pair of complex numbers. getOutputElements creates the point and aliases sum to its
 * coordinates, so reset writes the result straight into the output. reset therefore has to run
 * after setElements and getOutputElements. The output is named after its operands, and isDependent
 * marks it as derived from them.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class ComplexAdd extends AlgorithmBase
  implements Definable
{
  public Vec firstOperand;
  public Vec secondOperand;
  public Vec sum;
  public Vec firstCopy = new Vec();
  public Vec secondCopy = new Vec();

  public final boolean isDependent() {
    // Always true, since the output point is computed from its inputs.
    return true;
  }

  /**
   * Without a binding, components of the dehomogenized operands are added pairwise and the weights
   * are set to 1 and 0. For example, (1,0,2,0) plus (3,0,-1,0) gives (4,0,1,0).
   */
  public final void reset() {
    if (binding == null) {
      // Copies are dehomogenized so the input coordinates stay unchanged.
      this.firstCopy.set(this.firstOperand).unitizeThird();
      this.secondCopy.set(this.secondOperand).unitizeThird();
      this.sum.set(
        this.firstCopy.re1 + this.secondCopy.re1, this.firstCopy.im1 + this.secondCopy.im1, this.firstCopy.re2 + this.secondCopy.re2, this.firstCopy.im2 + this.secondCopy.im2, 1.0D, 0.0D);
    }
    else {
      // With a binding, both operands are transformed and dehomogenized, summed in that frame, then
      // mapped back and dehomogenized.
      this.firstCopy.set(this.firstOperand);
      this.secondCopy.set(this.secondOperand);
      this.binding.transformStartVec(this.firstCopy).unitizeThird();
      this.binding.transformStartVec(this.secondCopy).unitizeThird();
      // The sum is built in the transformed frame before it is mapped back.
      this.sum.set(
        this.firstCopy.re1 + this.secondCopy.re1, this.firstCopy.im1 + this.secondCopy.im1, this.firstCopy.re2 + this.secondCopy.re2, this.firstCopy.im2 + this.secondCopy.im2, 1.0D, 0.0D);

      this.binding.transformEndVec(this.sum).unitizeThird(); }
  }

  public final void setElements(PGElement[] outsie) {
    super.setElements(outsie);
    try {
      this.firstOperand = ((FreePointElement)this.inputs[0]).coords2;
      // The coordinates are aliased, not copied, so reset reads the current input positions.
      this.secondOperand = ((FreePointElement)this.inputs[1]).coords2;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final int getDefinitionCount(ElementStore arg) {
    // Below two points it asks for one more (1 gives 2); two or more give 0.
    return arg.countPoints() < 2 ? arg.countPoints() + 1 : 0;
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] p = new PGElement[2];
    p[0] = input.getPoint(0);
    p[1] = input.getPoint(1);
    setElements(p);
  }

  private String formatOperand(PGElement input) {
    return input.name;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new FreePointElement(); 
    this.sum = ((FreePointElement)this.outputs[0]).coords2;
    this.outputs[0].construction = this;
    // Operand names are joined without parentheses, as in "a+b"; ComplexMult adds parentheses when
    // such a point is one of its operands.
    this.outputs[0].name = (formatOperand(this.inputs[0]) + "+" + formatOperand(this.inputs[1]));
    return this.outputs;
  }

  public final boolean isDefinable(ElementStore input) {
    return input.countPoints() == 2;
  }
}
