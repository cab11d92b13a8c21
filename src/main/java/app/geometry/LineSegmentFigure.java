package app.geometry;

import java.awt.Graphics;

/**
 * Recorded change of the drawing transformation: the painter's current transformation is
 * multiplied by first (second is its inverse). Kind 21; the counterpart of PairFigure, which
 * replaces the transformation.
 */
public final class LineSegmentFigure extends ChainNode {
	public final int kind() {
		return 21;
	}

	private BiQuaternion first = new BiQuaternion();

	private BiQuaternion second = new BiQuaternion();

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new LineSegmentFigure();
		}
	});

	/**
	 * Takes an instance from the pool and loads both matrices into it.
	 */
	public static final LineSegmentFigure create(BiQuaternion first, BiQuaternion second) {
		LineSegmentFigure f = (LineSegmentFigure) pool.acquire();
		f.setPoints(first, second);
		return f;
	}

	public final void setPoints(BiQuaternion first, BiQuaternion second) {
		this.first.assign(first);
		this.second.assign(second);
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(first, second);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.drawConnector(first, second);
	}

	/**
	 * other must be a LineSegmentFigure; its matrices are copied.
	 */
	public final void setNext(ChainNode other) {
		setPoints(((LineSegmentFigure) other).first, ((LineSegmentFigure) other).second);
	}
}
