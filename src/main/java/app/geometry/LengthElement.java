/*
 * Pooled chain node carrying a line width: create takes an instance from a shared pool and sets
 * length, draw applies it to the painter, copy makes a pooled duplicate, and reset returns the
 * node to the pool.
 */
package app.geometry;

import java.awt.Graphics;

public final class LengthElement extends ChainNode {
    public final ChainNode copy() {
		return create(length);
	}

	public final void draw(Painter p, Graphics g) {
		p.setLineWidth(length);
	}

	public final void setNext(ChainNode o) {
		length = ((LengthElement) o).length;
	}

	public double length;

    @Override
	public final int kind() {
		return 17;
	}

	private static ObjectPool pool =
			new ObjectPool(new ResultProvider() {
				public final ChainNode getResult() {
					return new LengthElement();
				}
			});

	public static final LengthElement create(double length) {
		LengthElement stack = (LengthElement) pool.acquire();
		stack.length = length;
		return stack;
	}

	@Override
	public final void reset() {
		pool.release(this);
	}
}
