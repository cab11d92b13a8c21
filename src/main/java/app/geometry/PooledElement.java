/*
 * Chain node that closes the painter's current path; instances come from a shared object pool
 * rather than from the constructor, and the node keeps no link to a following node.
 */
package app.geometry;

import java.awt.Graphics;

public final class PooledElement extends ChainNode {
	private static ObjectPool pool;

    private PooledElement() {
    }


	public final void draw(Painter painter, Graphics graphics) {
		painter.closePath();
    }

    /**
     * Copying hands out another pooled instance, since the node has no state of its own to
     * duplicate.
     */
    public final ChainNode copy() {
    	return obtain();
	}

	public final void setNext(ChainNode element) {
	}

    public final int kind() {
        return 2;
    }



    static {
    	pool = new ObjectPool
            (new ResultProvider() {
                public final ChainNode getResult() {
                    return new PooledElement();
                }
            }, 5, 2000);
    }

    public static final PooledElement obtain() {
        return (PooledElement)pool.acquire();
    }
}
