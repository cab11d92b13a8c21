/*
 * Single-method callback that receives one TreeNode per visit call.
 */
package app.geometry;

public interface Visitor3 {
  void visit(TreeNode node);
}
