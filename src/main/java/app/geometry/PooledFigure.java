/*
 * Pooled chain node of kind 19 that holds no state: drawing only asks the Painter to fill, copy
 * just takes another instance from the pool, and setNext does nothing. The private constructor
 * leaves obtain as the only way to get one.
 */
package app.geometry;

import java.awt.Graphics;

public final class PooledFigure extends ChainNode {
	public final int kind(){return 19;}
	
	private static ObjectPool pool=new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new PooledFigure();
		}
	},5,2000);
	private PooledFigure() {
	}
	
	public final void draw(Painter p,Graphics g) {
		p.fill();
		
	}

	public final ChainNode copy() {
		return obtain();
	}
	public final void setNext(ChainNode foreign){} 
	
	/**
	 * Takes a <code>PooledFigure</code> from the pool and returns it.
	 */
	public static final PooledFigure obtain() {
		PooledFigure t;
		t=(PooledFigure)pool.acquire();
		return t;
	}

}
