/*
 * Builds a circle from two free points through context.updateMatrix, writing the result into the
 * output's center. reset combines both points' flags for the invertChecked step. When the first
 * point is frozen and the second is not, formatLabel describes the circle as a CircleByRadius
 * around the first point with a fixed squared radius, and clearCache keeps the cache. addElementTo
 * offers the incidence of the second point with the circle.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Incidence;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class CircleMP extends AlgorithmBase
  implements MultiAddable
{
  public BiQuaternion result;
  public Vec firstPoint;
  public Vec secondPoint;

  public final int multiplicity()
  {
    // Returns 0, where CircleByFixedRadius returns 2.
    return 0;
  }

  public final void reset() {
    super.context.updateMatrix(this.firstPoint, this.secondPoint, this.result);
    this.result.invertChecked(this.firstPoint.flags | this.secondPoint.flags);
  }

  public final void setElements(PGElement[] outsie) {
    super.setElements(outsie);
    try {
      this.firstPoint = ((FreePointElement)this.inputs[0]).coords2;
      this.secondPoint = ((FreePointElement)this.inputs[1]).coords2;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void fromDefinition(ElementStore input) {
    PGElement[] outsie = new PGElement[2];
    outsie[0] = input.getPoint(0);
    outsie[1] = input.getPoint(1);
    setElements(outsie);
  }

  public final PGElement[] getOutputElements() {
    this.outputs = new PGElement[1];
    this.outputs[0] = new CircleElement();
    this.outputs[0].construction = this;
    this.result = ((CircleElement)this.outputs[0]).center;
    ((CircleElement)this.outputs[0]).setGeometry(super.context);
    return this.outputs;
  }

  public final void addElementTo(Vector menuVector, PGElement output) {
    // The incidence is wired, given its outputs and reset before it is offered, so it is complete
    // once added.
    ElementContainer inc = new Incidence();

    inc.setElements(new PGElement[] { this.inputs[1], this.outputs[0] });
    inc.getOutputElements();
    inc.reset();
    menuVector.addElement(inc);
  }

  public final int getDefinitionCount(ElementStore arg) {
    // Returns the point count unchanged; for example, 1 point gives 1.
    return arg.countPoints();
  }

  public final boolean isDefinable(ElementStore input) {
    return input.countPoints() == 2;
  }

  public final String formatLabel(PGElement parentElement, GeometryBase context) {
    if ((this.inputs[0].frozen) && (!this.inputs[1].frozen))
    {
      Complex radius = new Complex();
      // The squared segment is taken from the current coordinates, so the text records the present
      // size.
      context.evaluateSquaredSegment(this.firstPoint, this.secondPoint, radius);

      return 
        "(" + parentElement + "):=CircleByRadius(" + this.inputs[0] + "," + radius + ");";
    }
    return null;
  }

  public final void clearCache() {
    // Skips the cache clear only in the case formatLabel handles: first input frozen, second not.
    if ((!this.inputs[0].frozen) || (this.inputs[1].frozen))
      super.clearCache();
  }
}
