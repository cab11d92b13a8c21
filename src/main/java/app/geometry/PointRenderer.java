/*
 * Draws one point as a link in a chain of nodes, taken from and returned to a shared pool. obtain
 * takes an instance from the pool and copies the position into it. draw paints only when there is
 * no element or the element is marked changed. reset returns the node to the pool, and copy
 * obtains a second pooled node with the same data.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Pooled chain node that draws a single point.
 */
public final class PointRenderer extends ChainNode {
   /**
    * The node's own vector. init copies into it, so the caller may reuse its vector afterwards.
    */
   private Vec position;
   private PGElement element;
   private static ObjectPool pool;

   public PointRenderer() {
      this.position = new Vec();
   }

   public final void draw(final Painter target, final Graphics graphics) {
      if (this.element == null || ((PGElement)this.element).changed) {
         target.drawPoint(this.position, graphics);
      }

   }

   public final int kind() {
      return 4;
   }

   public static final PointRenderer obtain(final Vec position, final PGElement element) {
      final PointRenderer renderer;
      (renderer = (PointRenderer)pool.acquire()).init(position, element);
      return renderer;
   }

   public final void init(final Vec position, final PGElement element) {
      this.position.set(position);
      this.element = element;
   }

   public final void reset() {
      pool.release(this);
   }

   public final ChainNode copy() {
      return obtain(this.position, this.element);
   }

   /**
    * Copies the position and element from the other node. Any node that is not a PointRenderer
    * causes a ClassCastException.
    */
   public final void setNext(final ChainNode other) {
      PointRenderer source = (PointRenderer)other;
      this.init(source.position, source.element);
   }

   static {
      pool = new ObjectPool(new ResultProvider() {
         public final ChainNode getResult() {
            return new PointRenderer();
         }
      }, 5, 2000);
   }
}
