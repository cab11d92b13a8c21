package app.geometry;

import java.awt.Graphics;

/**
 * Recorded on/off switch for the outline of points (the "border" modifier). Kind 7.
 */
public final class FlagElement extends ChainNode {
	public boolean value;

	public final int kind() {
		return 7;
	}

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new FlagElement();
		}
	});

	public static final FlagElement create(boolean value) {
		FlagElement f = (FlagElement) pool.acquire();
		f.value = value;
		return f;
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(value);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.setBorder(value);
	}

	/**
	 * other must be a FlagElement; only the flag is copied.
	 */
	public final void setNext(ChainNode other) {
		this.value = ((FlagElement) other).value;
	}
}
