/*
 * Computes one point from a handle and a point: setElements stores the inputs, getOutputElements
 * creates the single output Point2, and reset maps the point's coordinates through the handle's
 * transformPoint into that output. getOutputElements must run before reset, because reset writes
 * into outputs[0]. fromDefinition builds the inputs from an ElementStore that isDefinable accepts
 * only with exactly one handle and one point.
 */
package app.geometry;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

public final class DefinedPoint extends AlgorithmBase implements Definable {

    public PGElement secondInput;

    /**
     * inputs[0] must be the handle and secondInput the point; the transformed coordinates are
     * copied into the output, then setZero is applied to the result.
     */
    public final void reset() {
        ComparableVectorElement seg = (ComparableVectorElement) inputs[0];
        ((Point2) outputs[0]).coords2.
            assign(seg.transformPoint(
                    ((Point2) secondInput).coords2)).setZero();

    }

    public final void setElements(PGElement element[]) {
        inputs = (PGElement[]) element.clone();
        try {
            // With fewer than two elements this index throws; the exception is only printed, and
            // secondInput keeps its earlier value.
            secondInput = inputs[1];
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new Point2();
        outputs[0].construction = this;
        return outputs;
    }



   public final int getDefinitionCount(ElementStore description) {
      // No points gives 1, one gives 2, and two or more give 0.
      if(description.countPoints() < 2)
         return description.countPoints()+1;
      return 0;
   }

   /**
    * The order matters: the handle goes first and the point second, matching the casts in reset.
    */
   public final void fromDefinition(ElementStore description) {
       setElements(new PGElement[] {description.getHandle(0),
                                 description.getPoint(0)});
   }

   public final boolean isDefinable(ElementStore description) {
       return (description.countHandles() == 1 && description.countPoints() == 1);
   }
}
