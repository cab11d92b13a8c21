package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Recorded segment between two points (DrawBuffer.addLine); the flag asks the painter for an
 * arrow head at the end. Kind 14.
 */
public final class LineFigure extends ChainNode {
	public final int kind() {
		return 14;
	}

	private Vec from = new Vec();

	private Vec to = new Vec();

	private boolean flag;

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new LineFigure();
		}
	});

	/**
	 * Takes an instance from the pool; both points are copied.
	 */
	public static final LineFigure create(Vec from, Vec to, boolean flag) {
		LineFigure f = (LineFigure) pool.acquire();
		f.setPoints(from, to, flag);
		return f;
	}

	public final void setPoints(Vec from, Vec to, boolean flag) {
		this.from.set(from);
		this.to.set(to);
		this.flag = flag;
	}

	/**
	 * Returns this node to the pool; it must not be used afterwards.
	 */
	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return create(from, to, flag);
	}

	public final void draw(Painter painter, Graphics graphics) {
		painter.drawLine(from, to, graphics, flag);
	}

	/**
	 * other must be a LineFigure; its points and flag are copied.
	 */
	public final void setNext(ChainNode other) {
		LineFigure o = (LineFigure) other;
		setPoints(o.from, o.to, o.flag);
	}
}
