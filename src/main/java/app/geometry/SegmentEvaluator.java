package app.geometry;

import de.telnetec.math.Vec;

/**
 * {@link BaseExpression} that evaluates two child operands and combines their vectors
 * into a new {@link ListValue}.
 *
 * <p>If either operand is missing, evaluates to {@code null}, or has no vector,
 * returns {@code null}.</p>
 */
public final class SegmentEvaluator extends BaseExpression {
  /** Temporary {@link Vec} instance used to compute the result vector. */
  public Vec tmp = new Vec();

  /**
   * Evaluates the two operand expressions, takes their vectors,
   * combines them and returns the result as a {@link ListValue}.
   *
   * <ol>
   *   <li>Returns null if either operand is missing.</li>
   *   <li>Evaluates {@code left} and {@code right}; if either result is null, returns null.</li>
   *   <li>Takes the {@link Vec} of both results as {@link ListValue}s; if either is null,
   *       returns null.</li>
   *   <li>Combines them into the preallocated {@code tmp} vector.</li>
   *   <li>Converts {@code tmp} to a {@link ListValue}, sets its flags to 2, and returns it.</li>
   * </ol>
   *
   * @return A {@link ListValue} holding the result vector, or {@code null} if any
   *         operand is invalid.
   */
  public final Value evaluate() {
    // Missing operands give null before anything is evaluated.
    if (super.left == null || this.right == null) {
      return null;
    }
    Value leftResult = evaluateOperand(super.left);
    Value rightResult = evaluateOperand(this.right);
    if (leftResult == null || rightResult == null) {
      return null;
    }
    // Both results are cast to ListValue, so a non-list result throws ClassCastException.
    Vec v1 = ((GeoList) leftResult).asTriangle();
    Vec v2 = ((GeoList) rightResult).asTriangle();
    if (v1 == null || v2 == null) {
      return null;
    }
    // The result is built from the reused tmp vector, not a newly allocated one.
    this.tmp.cross(v1, v2);
    GeoList out = this.tmp.asVector();
    out.flags = 2;
    return out;
  }
}
