/*
 * Interface that declares no members beyond those of TreeNode.
 */
package app.geometry;

public interface RenderableElement extends TreeNode {

}
