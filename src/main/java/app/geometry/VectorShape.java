/*
 * Pooled chain node of kind 10 that holds a three-component vector. getVectorShape takes a node
 * from the pool and sets x, y and z; reset returns the node to the pool. copy makes another pooled
 * node from re1, re2 and re3, and draw passes the vector to the painter's setColor.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class VectorShape extends ChainNode {
    public final int kind() {
        return 10;
    }

    private Vec vec = new Vec();
    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
        public final ChainNode getResult() {
            return new VectorShape();
        }
    });

    public final static VectorShape getVectorShape(double x, double y, double z) {
        VectorShape shape;
        (shape = (VectorShape) pool.acquire()).setVec(x, y, z);
        return shape;
    }

    public final void setVec(double x, double y, double z) {
        this.vec.setValues(x, y, z);
    }

    public final void reset() {
        pool.release(this);
    }

    public final ChainNode copy() {
        // Passes re1, re2 and re3 to a new pooled node instead of sharing this node's vector.
        return getVectorShape(this.vec.re1, this.vec.re2, this.vec.re3);
    }

    public final void draw(Painter painter, Graphics graphics) {
        painter.setColor(this.vec);
    }

    /**
     * The cast requires the other node to be a VectorShape; its vector is copied, not linked.
     */
    public final void setNext(ChainNode other) {
        this.vec.assign(((VectorShape) other).vec);
    }
}
