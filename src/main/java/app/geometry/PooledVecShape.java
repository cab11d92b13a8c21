/*
 * A pooled chain node holding three components; drawing it sets the painter's stroke color from
 * them. create takes an instance from the shared pool, and reset returns it there.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class PooledVecShape extends ChainNode {
private Vec vector = new Vec();


public final int kind() {
return 8;
}


private static ObjectPool pool = new ObjectPool(new ResultProvider() {
public final ChainNode getResult() {
return new PooledVecShape();
}
});

public static final PooledVecShape create(double x,double y,double z) {
PooledVecShape element = (PooledVecShape)pool.acquire();
element.setVector(x,y,z);
return element;
}

public final void setVector(double x,double y,double z) {
vector.setValues(x,y,z);
}


public final void reset() {
pool.release(this);
}

/**
 * The copy is a separate pooled node with the same three components.
 */
public final ChainNode copy() {
return create(vector.re1, vector.re2, vector.re3);
}

public final void draw(Painter d1, Graphics gc) {
d1.setStrokeColor(vector);
}

/**
 * Copies the other node's components into this one. A node of another class fails the cast with
 * ClassCastException.
 */
public final void setNext(ChainNode elm) {
vector.assign(((PooledVecShape)elm).vector);
}
}
