package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Recorded point given as a vector (DrawBuffer.addPoint), drawn with the painter's current point
 * size and colours. Kind 13.
 */
public final class VectorElement extends ChainNode {
	public final int kind() {
		return 13;
	}

	private Vec point = new Vec();

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new VectorElement();
		}
	});

	/**
	 * Takes an instance from the pool; the vector is copied.
	 */
	public static final VectorElement create(Vec v) {
		VectorElement e = (VectorElement) pool.acquire();
		e.setPoint(v);
		return e;
	}

	public final void setPoint(Vec v) {
		this.point.set(v);
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(point);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.drawPoint(point, graphics);
	}

	/**
	 * other must be a VectorElement; only its vector is copied.
	 */
	public final void setNext(ChainNode other) {
		setPoint(((VectorElement) other).point);
	}
}
