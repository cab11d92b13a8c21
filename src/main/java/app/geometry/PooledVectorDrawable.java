/*
 * Chain node that holds a Vec assigned from a given vector plus its owning element, and draws it
 * as a point outline. Instances are recycled through a static pool: obtain takes one from the pool
 * and fills it, and reset() hands it back.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class PooledVectorDrawable extends ChainNode {

	private Vec vertices = new Vec();

	private PGElement owner;

	public final int kind() {
		return 3;
	}

	public final void draw(Painter painter, Graphics offGraphics) {
		// With a null owner the outline is always drawn; otherwise it is drawn only while the
		// owner is showing.
		if (owner == null || owner.showing) {
			painter.drawPointOutline(vertices, offGraphics);
		}
	}

	public final static PooledVectorDrawable obtain(final Vec vec, final PGElement owner) {
		PooledVectorDrawable thiz = (PooledVectorDrawable)PooledVectorDrawable.pool.acquire();
		thiz.reset(vec, owner);
		return thiz;
	}

	public final void reset(final Vec vec, final PGElement owner) {
		this.vertices.assign(vec);
		this.owner = owner;
	}

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new PooledVectorDrawable();
		}
	}, 5, 2000);

	public final void reset() {
		pool.release(this);
	}

	public final ChainNode copy() {
		return obtain(vertices, owner);
	}

	public final void setNext(ChainNode other) {
		PooledVectorDrawable elem = (PooledVectorDrawable)other;
		// No link is made here: this node's vector and owner are overwritten with the given
		// node's, which must be a PooledVectorDrawable.
		this.reset(elem.vertices, elem.owner);
	}

}
