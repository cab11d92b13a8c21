package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Chain node holding a single point.
 */
public final class Point3 extends ChainNode {
  /**
   * Implements ChainNode.
   */
  public final int kind() {
    return 16;
  }

  /**
   * Coordinates of this point.
   */
  private Vec coords = new Vec();

  /**
   * Memory management container for nodes.
   */
  private static ObjectPool pool = new ObjectPool(new ResultProvider () {
    public final ChainNode getResult() {
      return new Point3();
    }
  });

  /**
   * Acquires a point node from the pool and sets its coordinates.
   */
  public static final Point3 create(double x, double y, double z) {
    // A pooled node may be a reused one, so its coordinates are always overwritten.
    Point3 pt = (Point3)pool.acquire();
    pt.setCoords(x, y, z);
    return pt;
  }

  /**
   * Assign coordinates to the point.
   */
  public final void setCoords(double x, double y, double z) {
    coords.setValues(x, y, z);
  }

  /**
   * Returns this node to the pool.
   */
  public final void reset() {
    // The node goes back to the pool and must not be used afterwards.
    pool.release(this);
  }

  /**
   * Implements ChainNode.
   */
  public final ChainNode copy() {
    // The copy is a separate pooled node with its own coordinates.
    return create(coords.re1, coords.re2, coords.re3);
  }

  /**
   * Implements ChainNode.
   */
  public final void draw(Painter painter, Graphics g) {
    painter.setTextColor(coords);
  }

  /**
   * Implements ChainNode.
   * Assigns data from another chain node.
   */
  public final void setNext(ChainNode cn) {
    // cn must be a Point3; only its coordinates are copied.
    coords.copyFrom(((Point3)cn).coords);
  }
}
