package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Recorded fill colour, red, green and blue in 0..1. Kind 9.
 */
public final class NumberShape extends ChainNode {
	public final int kind() {
		return 9;
	}

	private Vec rgb = new Vec();

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new NumberShape();
		}
	});

	/**
	 * Takes an instance from the pool and sets its three components.
	 */
	public static final NumberShape create(double r, double g, double b) {
		NumberShape s = (NumberShape) pool.acquire();
		s.setCoords(r, g, b);
		return s;
	}

	public final void setCoords(double r, double g, double b) {
		this.rgb.setValues(r, g, b);
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(rgb.re1, rgb.re2, rgb.re3);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.setFillColor(rgb);
	}

	/**
	 * other must be a NumberShape; only its colour is copied.
	 */
	public final void setNext(ChainNode other) {
		this.rgb.set(((NumberShape) other).rgb);
	}
}
