/*
 * Pooled drawing node that stores three vertices and draws them as a triangle through a Painter.
 * obtain takes an instance from the shared pool and sets its vertices, copy obtains another pooled
 * node with the same vertices, and reset returns the node to the pool. setNext copies the vertices
 * of another TriangleElement into this one.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class TriangleElement extends ChainNode {

    public final int kind() {
        return 5;
    }

    public final void draw(Painter painter, Graphics g) {
        painter.drawTriangle(this.pointA, this.pointB, this.pointC, g);
    }

    public final void reset() {
        pool.release(this);
    }

    public final ChainNode copy() {
        return obtain(this.pointA, this.pointB, this.pointC);
    }

    public final void setNext(ChainNode node) {
        // The other node must be a TriangleElement or the cast throws ClassCastException.
        TriangleElement other = (TriangleElement) node;
        setPoints(other.pointA, other.pointB, other.pointC);
    }

    public final void setPoints(Vec a, Vec b, Vec c) {
        // Each vertex goes into this node's own Vec through assign, so the node never holds the
        // caller's Vec objects.
        this.pointA.assign(a);
        this.pointB.assign(b);
        this.pointC.assign(c);
    }

    public static final TriangleElement obtain(Vec a, Vec b, Vec c) {
        TriangleElement elem = (TriangleElement) pool.acquire();
        elem.setPoints(a, b, c);
        return elem;
    }

    private Vec pointA = new Vec();
    private Vec pointB = new Vec();
    private Vec pointC = new Vec();
    /**
     * Shared by all instances; the provider builds a new node when the pool has none free.
     */
    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
        public final ChainNode getResult() {
            return new TriangleElement();
        }
    });
}
