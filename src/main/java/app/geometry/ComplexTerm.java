/*
 * Evaluates subtraction or negation. With no left operand, a complex right operand is negated, or
 * a list right operand is copied and multiplied by minus one. With both operands it subtracts
 * complex from complex or list from list.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class ComplexTerm extends BaseExpression {

  public final Value evaluate() {
    // A missing right operand gives null even when a left operand exists.
    if (super.right == null)
      return null;
    if (super.left == null) {
      Value rh = evaluateOperand(super.right);
      if ((rh != null) && (rh.getKind() == 2)) {
        Complex c = newComplex();
        c.set((Complex) rh).negate();
        return c;
      }
      else {
        if ((rh != null) && (rh.getKind() == 14)) {
          GeoList l = (GeoList) ValueNode.copyOf(rh);
          l.multiplyAll(Complex.MINUS_ONE);
          return l;
        }
      }
    }
    else {
      Value lh = evaluateOperand(super.left);
      Value rh = evaluateOperand(super.right);
      if ((lh != null) && (lh.getKind() == 2) && (rh != null)
          && (rh.getKind() == 2)) {
        Complex c = newComplex();
        c.setDifference((Complex) lh, (Complex) rh);
        return c;
      }
      else {
        if ((lh != null) && (lh.getKind() == 14) && (rh != null)
            && (rh.getKind() == 14)) {
          GeoList l = GeoList.subtractLists((GeoList) lh, (GeoList) rh);
          return l;
        }
      }
    }
    // Missing operands, mixed kinds or any other kinds yield null.
    return null;
  }
}
