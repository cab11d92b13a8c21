/*
 * Pooled chain node that draws an ellipse through the painter from a stored vector and four
 * integers. obtain takes an instance from a shared pool and initializes it, reset returns it to
 * the pool, and copy obtains a new pooled instance with the same values. setNext does not link
 * nodes but copies the given node's values into this one.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class PooledVecShape2  extends ChainNode {

	@Override
	public final int kind() {
		return 27;
	}
	

    private Vec vec = new Vec();
    private int x,y,w,h;

    public final void reset() {
	pool.release(this);
    }

    public final void draw(Painter d, Graphics g) {
	d.drawEllipse(vec, x,y,w,h, g);
    }

    private static ObjectPool pool =
	new ObjectPool(new ResultProvider() {
	    public final ChainNode getResult() {
		return new PooledVecShape2();
	    }
	});

    public static final PooledVecShape2 obtain(Vec v,
						 int x, int y,
						 int w, int h) {
	PooledVecShape2 argh = (PooledVecShape2)pool.acquire();
	argh.init(v,x,y,w,h);
	return argh;
    }

    public final void init(Vec v,
			   int x, int y,
			   int w, int h) {
	this.vec.set(v);
	this.x = x;
	this.w = w;
	this.y = y;
	this.h = h;
    }


    public final ChainNode copy() {
	return obtain(vec,x,y,w,h);
    }

    public final void setNext(ChainNode n) {
    	PooledVecShape2 ps = (PooledVecShape2)n;
	this.init(ps.vec, ps.x, ps.y, ps.w, ps.h);
    }

}
