package app.geometry;

import de.telnetec.math.Complex;

// Complex power: left raised to right, computed as exp(log(left) * right).
public final class ComplexProductTerm extends BaseExpression {

  /**
   * Returns null unless both operands exist and evaluate to numbers.
   */
  public final Value evaluate() {
    if (left == null || right == null)
      return null;
    Value v1 = left.evaluate();
    Value v2 = right.evaluate();
    if (v1 == null || v1.getKind() != 2
        || v2 == null || v2.getKind() != 2)
      return null;
    Complex value = newComplex();
    // a zero base returns the result value as it is
    if (((Complex)v1).isApproxZero())
      return value;
    // Uses the principal logarithm, so (-1) raised to 0.5 gives i.
    value.setLogPrincipal((Complex)v1);
    value.multiply((Complex)v2);
    value.setExp(value);

    return value;
  }
}
