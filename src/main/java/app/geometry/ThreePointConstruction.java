/*
 * Evaluates three operands, each of which must give a list of kind 14 that converts to a vector
 * through asTriangle, and combines the three vectors into a new complex value. A missing operand,
 * a wrong kind or a failed conversion yields null.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class ThreePointConstruction extends TripleOperand
{
  public final Value evaluate()
  {
    if (firstInput == null || secondInput == null || thirdInput == null) {
      return null;
    }
    Value ge1 = evaluateOperand(firstInput);
    Value ge2 = evaluateOperand(secondInput);
    Value ge3 = evaluateOperand(thirdInput);
    if ((ge1 == null) || (ge1.getKind() != 14) || (ge2 == null) || (ge2.getKind() != 14) || (ge3 == null) || (ge3.getKind() != 14)) {
      return null;
    }
    Vec v1 = ((GeoList)ge1).asTriangle();
    Vec v2 = ((GeoList)ge2).asTriangle();
    Vec v3 = ((GeoList)ge3).asTriangle();
    if ((v1 == null) || (v2 == null) || (v3 == null)) {
      return null;
    }
    Complex c = newComplex();
    c.setFromVecTriple(v1, v2, v3);
    return c;
  }
}
