/*
 * Builds a circle centered at the third point, sized by the segment between the first two, the way
 * a compass carries a distance. reset writes into result, which aliases the output circle's
 * center.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Compass extends AlgorithmBase
  implements Definable
{
  public BiQuaternion result;
  public Vec firstPoint;
  public Vec secondPoint;
  public Vec thirdPoint;
  public Complex intersection = new Complex();

  public final void reset() {
    if (super.context.evaluateSquaredSegment(
      this.firstPoint, this.secondPoint, this.intersection))
      super.context.mapPoint(this.thirdPoint, 
        this.intersection, this.result);
    else {
      // When evaluateSquaredSegment reports false, the output falls back to the context's
      // projection value.
      this.result.assign(((GeometryBase)super.context).projection);
    }
    // Runs on both branches and combines the flags of all three points.
    this.result.invertChecked(this.firstPoint.flags | 
      this.secondPoint.flags | this.thirdPoint.flags);
  }

  public final void setElements(PGElement[] outsie) {
    super.setElements(outsie);
    try {
      this.firstPoint = ((FreePointElement)this.inputs[0]).coords2;
      this.secondPoint = ((FreePointElement)this.inputs[1]).coords2;
      this.thirdPoint = ((FreePointElement)this.inputs[2]).coords2;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final int getDefinitionCount(ElementStore arg) {
    // Below three points it asks for one more (0 gives 1, 2 gives 3); three or more give 0.
    return arg.countPoints() < 3 ? arg.countPoints() + 1 : 0;
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new CircleElement();
    this.result = ((CircleElement)this.outputs[0]).center;
    this.outputs[0].construction = this;
    ((CircleElement)this.outputs[0]).setGeometry(super.context);
    return this.outputs;
  }

  public final void fromDefinition(ElementStore input) {
    // Inputs keep the store's order, so the third stored point becomes the center.
    setElements(input.toArray());
  }

  public final boolean isDefinable(ElementStore input) {
    return input.countPoints() == 3;
  }
}
