/*
 * Maps a line-shaped list operand to a vector made by swapping and negating its stored components;
 * other operands give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpPerp extends Formula {

  public Vec2 result = new Vec2();

  public final Value evaluate() {
    if (operand==null)
      return null;
    Value a = evaluateOperand(operand);
    if (a==null || a.getKind()!= 14 ||
				!((GeoList)a).isLine()) 
			return null;
    Vec2 l = ((GeoList)a).asLine();
		// Components (r1, i1, r2, i2) become (-r2, -i2, r1, i1): (1, 2, 3, 4) becomes (-3, -4, 1,
		// 2). result is a field overwritten on every evaluation.
		result.setAll(-l.real2, -l.imag2, l.real1, l.imag1);
		return result.asVector();
  }
}
