package app.geometry;

import java.awt.Graphics;

/**
 * A {@link ChainNode} that represents a single scalar (double) item.
 *
 * <p>Provides object pooling, copying, drawing (passing the value to the draw target),
 * and assignment of {@code value} from another {@link ScalarItem}.</p>
 */
public final class ScalarItem extends ChainNode {
  /** The scalar value stored in this item. */
  public double value;

  /**
   * Returns the identifier for this node type.
   *
   * @return Always returns 11.
   */
  public final int kind() {
    // DrawBuffer.takeMatching compares this tag before it casts a pending node, so this tag
    // decides whether the node can be reused as a ScalarItem.
    return 11;
  }

  /** Pool factory for creating new {@link ScalarItem} instances. */
  private static ObjectPool POOL = new ObjectPool(new ResultProvider() {
    public final ChainNode getResult() {
      return new ScalarItem();
    }
  });

  /**
   * Retrieves a {@link ScalarItem} from the pool and sets its scalar value.
   *
   * @param value The scalar value to assign.
   * @return A {@link ScalarItem} containing the specified value.
   */
  public static final ScalarItem obtain(double value) {
    // A pooled instance keeps its old value, so value is always overwritten before the item is
    // returned.
    ScalarItem item = (ScalarItem) POOL.acquire();
    item.value = value;
    return item;
  }

  /**
   * Returns this item to the pool for reuse.
   */
  public final void reset() {
    // After release, obtain may hand this object out again. The caller must not keep using it.
    POOL.release(this);
  }

  /**
   * Creates a new {@link ScalarItem} containing the same scalar value.
   *
   * @return A copy of this {@link ScalarItem}.
   */
  public final ChainNode copy() {
    return obtain(value);
  }

  /**
   * Passes the scalar value of this item to the draw target.
   *
   * @param graphics The {@link DrawTarget} to draw onto.
   * @param g        The AWT {@link Graphics} context.
   */
  public final void draw(Painter graphics, Graphics g) {
    graphics.setDashLength(this.value);
  }

  /**
   * Copies the scalar value from another {@link ScalarItem} node.
   *
   * @param other The source {@link ScalarItem} to copy the value from.
   */
  public final void setNext(ChainNode other) {
    // This throws ClassCastException unless other is a ScalarItem. DrawBuffer.copyFrom calls it
    // only after the kinds have matched.
    this.value = ((ScalarItem) other).value;
  }
}
