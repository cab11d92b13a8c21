package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Recorded point, drawn with the painter's current point size and colours. Kind 0.
 */
public final class PointObject extends ChainNode {
	public final int kind() {
		return 0;
	}

	private Vec position = new Vec();

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new PointObject();
		}
	});

	/**
	 * Takes an instance from the pool; the position is copied.
	 */
	public static final PointObject create(Vec v) {
		PointObject p = (PointObject) pool.acquire();
		p.setPosition(v);
		return p;
	}

	public final void setPosition(Vec v) {
		this.position.set(v);
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(position);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.drawPoint(position, graphics);
	}

	/**
	 * other must be a PointObject; only its position is copied.
	 */
	public final void setNext(ChainNode other) {
		setPosition(((PointObject) other).position);
	}
}
