/*
 * Evaluates two list operands as vectors and builds a result vector from cross products, choosing
 * which operand is a and which is b from their flags. Null operands or unsupported flag pairs give
 * null.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class VectorTerm extends BaseExpression {

  public final Value evaluate() {
    if ((super.left == null) || (super.right == null))
      return null;
    GeoList l1 = (GeoList) evaluateOperand(super.left);
    GeoList l2 = (GeoList) evaluateOperand(super.right);
    if ((l1 == null) || (l2 == null))
      return null;
    int f1 = l1.flags, f2 = l2.flags;
    Vec a = null, b = null;
    // The operand flagged 1 always becomes a and the one flagged 2 always becomes b. Against a 0
    // operand each keeps that role, and (0,0) keeps the original order. Pairs such as (1,1) or
    // (2,2) match no case.
    if ((f1 == 1) && (f2 == 2)) {
      a = l1.asTriangle();
      b = l2.asTriangle();
    }
    if ((f1 == 2) && (f2 == 1)) {
      a = l2.asTriangle();
      b = l1.asTriangle();
    }
    if ((f1 == 1) && (f2 == 0)) {
      a = l1.asTriangle();
      b = l2.asTriangle();
    }
    if ((f1 == 2) && (f2 == 0)) {
      a = l2.asTriangle();
      b = l1.asTriangle();
    }
    if ((f1 == 0) && (f2 == 2)) {
      a = l1.asTriangle();
      b = l2.asTriangle();
    }
    if ((f1 == 0) && (f2 == 1)) {
      a = l2.asTriangle();
      b = l1.asTriangle();
    }
    if ((f1 == 0) && (f2 == 0)) {
      a = l1.asTriangle();
      b = l2.asTriangle();
    }
    if ((a != null) && (b != null)) {
    	// result is first set from b and the fixed z-axis normal, then crossed with a, and it
    	// carries the combined flags of both inputs.
    	result.cross(b, normal).cross(a).applyFlags(a.flags | b.flags);
      result.tag = 2;
      return result.asVector();
    }
    else
      return null;
  }

  /**
   * Reused on every evaluation, so each call overwrites the previous result before asVector
   * converts it.
   */
  public Vec result = new Vec();
  public Vec normal = new Vec(0, 0, 1);
}
