/*
 * A tree node contract: children are returned as an array or a Vector, and a node can be visited
 * or evaluated.
 */
package app.geometry;

import java.util.Vector;

public interface TreeNode {
  TreeNode[] getChildren();
  void visitWith(AbstractAttribute attribute,ValueConverter visitor) throws ParseFailure,EvalError;
  Object evaluate(AbstractAttribute environment,GeometryFormatter formatter) throws EvalError;
  Vector listChildren();
}
