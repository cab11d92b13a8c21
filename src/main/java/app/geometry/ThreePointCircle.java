/*
 * Builds a complex result from three point operands: each must evaluate to a list of kind 14
 * holding two or three points, otherwise the result is null. The points are loaded into reused
 * vectors with their third coordinate unitized, combined by setFromVecTriple and halved.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class ThreePointCircle
  extends TripleOperand
{
  public Vec a = new Vec();
  public Vec b = new Vec();
  public Vec c = new Vec();
  
  public final Value evaluate()
  {
    // Missing operands yield null before anything is evaluated.
    if ((firstInput == null) || (secondInput == null) || (thirdInput == null))
      return null;
    Value fc = evaluateOperand(firstInput);
    Value sc = evaluateOperand(secondInput);
    Value tc = evaluateOperand(thirdInput);
    
    if ((fc == null) || (fc.getKind() != 14) || (sc == null) || (sc.getKind() != 14) || (tc == null) || (tc.getKind() != 14))
    {
      return null;
    }
    GeoList fl = (GeoList)fc;
    GeoList sl = (GeoList)sc;
    GeoList tl = (GeoList)tc;
    
    if ((!fl.isTwoOrThreePoints()) || (!sl.isTwoOrThreePoints()) || (!tl.isTwoOrThreePoints()))
    {
      return null;
    }
    Complex res = newComplex();
    
    a.setFromList(fl).unitizeThird();
    b.setFromList(sl).unitizeThird();
    c.setFromList(tl).unitizeThird();
    
    res.setFromVecTriple(a, b, c).divideReal(2.0D);
    
    return res;
  }
}
