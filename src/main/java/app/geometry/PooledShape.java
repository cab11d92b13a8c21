/*
 * Supplies chain nodes of kind 1 whose drawing only starts a new path on the painter. Instances
 * come from a static ObjectPool whose factory creates new ones, and copy hands out another pooled
 * instance.
 */
package app.geometry;

import java.awt.Graphics;

/** Shape without geometry of its own; drawing it renders the given Drawable. */
public final class PooledShape extends ChainNode {
    private static ObjectPool pool=new ObjectPool(new ResultProvider() {
        public final ChainNode getResult() {
            return new PooledShape();
        }
    },5,2000);

    public final int kind() {
        return 1;
    }

    private PooledShape() {
    }

    public final void draw(Painter shape, Graphics g) {
        shape.beginPath();
    }

    public final ChainNode copy() {
        return obtain();
    }

    /**
     * Ignores the argument, so this node never links to a following node.
     */
    public final void setNext(ChainNode next) {
        // no-op
    }

    public static final PooledShape obtain() {
        return (PooledShape)pool.acquire();
    }
}
