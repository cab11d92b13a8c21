/*
 * Evaluates left for its effects and returns right's value, or null when right is absent.
 */
package app.geometry;

public final class CompositeTerm
  extends BaseExpression
{
  public final Value evaluate()
  {
    if ((left == null) && (right == null)) {
      return null;
    }
    if (left != null) left.evaluate();
    if (right != null) return right.evaluate();
    return null;
  }
}
