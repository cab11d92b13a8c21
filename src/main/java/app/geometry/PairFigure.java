package app.geometry;

import java.awt.Graphics;

public final class PairFigure extends ChainNode {
	public final int kind(){return 22;}
	private BiQuaternion
		firstPoint=new BiQuaternion(),
		secondPoint=new BiQuaternion();
	
	private static ObjectPool pool=new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new PairFigure();
		}
	});
	/**
	 * Obtains a ready-to-use <code>PairFigure</code> from the pool and returns it.
	 * @param first
	 * @param second
	 */
	public static final PairFigure obtain(BiQuaternion first,BiQuaternion second) {
		// Takes an instance from the pool and loads both points. reset returns it to the pool,
		// after which it must not be used.
		PairFigure t;
		(t=(PairFigure)pool.acquire()).setPoints(first,second);
		return t;
	}
	/**
	 * Sets the two points of the PairFigure.
	 * @param first
	 * @param second
	 */
	public final void setPoints(BiQuaternion first,BiQuaternion second) {
		firstPoint.assign(first);
		secondPoint.assign(second);
	}
	public final void reset() {
		pool.release(this);
	}
	/**
	 * A new pooled instance carrying the same two points.
	 */
	public final ChainNode copy() {
		return obtain(firstPoint,secondPoint);
	}
	public final void draw(Painter p,Graphics g) {
		p.drawConnectorOutline(firstPoint,secondPoint);
	}

	/**
	 * Takes the points of foreign, which must be a PairFigure or the cast throws.
	 */
	public final void setNext(ChainNode foreign) {
		firstPoint.assign(((PairFigure)foreign).firstPoint);
		secondPoint.assign(((PairFigure)foreign).secondPoint);
	}
}
