/*
 * Pooled drawing node that records a position plus left, right, top and bottom integers and draws
 * them as a rectangle through a Painter. obtain takes an instance from the shared pool and sets
 * its fields, copy obtains another pooled node with the same values, and reset hands the node back
 * to the pool. setNext loads the values of another node of the same class.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class BoundsElement2 extends ChainNode {

    public BoundsElement2() {
        this.position = new Vec();
    }

    public final int kind() {
        return 25;
    }

    public final void draw(Painter painter, Graphics g) {
        painter.drawRect(this.position, this.left, this.right, this.top, this.bottom, g);
    }

    public final void reset() {
        // After release the pool may hand this object out again, so the caller must not keep using
        // it.
        pool.release(this);
    }

    public final ChainNode copy() {
        return obtain(this.position, this.left, this.right, this.top, this.bottom);
    }

    public final void setNext(ChainNode node) {
        // The cast requires the other node to be a BoundsElement2; any other ChainNode throws
        // ClassCastException.
        BoundsElement2 other = (BoundsElement2) node;
        setBounds(other.position, other.left, other.right, other.top, other.bottom);
    }

    public final void setBounds(Vec pos, int l, int r, int t, int b) {
        // The node keeps its own Vec from the constructor and updates it through assign rather
        // than storing pos.
        this.position.assign(pos);
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }

    public static final BoundsElement2 obtain(Vec pos, int l, int r, int t, int b) {
        BoundsElement2 elem = (BoundsElement2) pool.acquire();
        elem.setBounds(pos, l, r, t, b);
        return elem;
    }

    private Vec position;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * One pool shared by all instances; the provider builds a fresh node when acquire has none to
     * reuse.
     */
    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
        public final ChainNode getResult() {
            return new BoundsElement2();
        }
    });
}
