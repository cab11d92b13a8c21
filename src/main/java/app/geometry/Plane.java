/*
 * Holds a plane's grid subdivision counts, orientation flag, two offsets and a signed normal, tied
 * to a Point2 element. It supports copying and a recycle protocol: canRecycle compares every
 * field, reset copies this into another instance, and recycle copies another into this.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class Plane implements Copyable, Recyclable {
    /**
     * A copy or clone points at the same Point2; only the reference is copied.
     */
    private Point2 element;
    public int xParts = 3, yParts = 3, zParts = 1;
    public boolean flipped = false;
    private double frontOffset = 0.0;
    private double backOffset = 0.2;
    public Vec normal = new Vec();
    public int sign = 1;

    public final String describe() {
        // A default instance gives (3,3,1,false,0.0,0.2,1).
        final StringBuffer b = new StringBuffer();
        b.append('(');
        b.append(this.xParts);
        b.append(',');
        b.append(this.yParts);
        b.append(',');
        b.append(this.zParts);
        b.append(',');
        b.append(this.flipped);
        b.append(',');
        b.append(this.frontOffset);
        b.append(',');
        b.append(this.backOffset);
        b.append(',');
        b.append(this.sign);
        b.append(')');
        return b.toString();
    }


    public Plane(int xparts, int yparts, int zparts, boolean flipped,
                                                        double frontOffset, double backOffset, int sign, PGElement elt) {
        this.xParts = xparts;
        this.yParts = yparts;
        this.zParts = zparts;
        this.flipped = flipped;
        this.frontOffset = frontOffset;
        this.backOffset = backOffset;
        this.sign = sign;
        // elt must be a Point2, otherwise the cast throws.
        this.element = (Point2)elt;

        // The normal starts as the element's coords2 multiplied by sign, so sign -1 reverses it.
        normal.assign(this.element.coords2);
        normal.scale((double)this.sign);

    }

    /**
     * Keeps the field defaults and a fresh Vec as normal.
     */
    public Plane() { this.element = null; }

    public Plane(final Point2 point) { this.element = point; }

    public final void copyFrom(final Copyable gb1) { copyFrom((Plane) gb1); }

    public final void copyFrom(final Plane b) {
        this.xParts = b.xParts;
        this.yParts = b.yParts;
        this.zParts = b.zParts;
        this.flipped = b.flipped;
        this.frontOffset = b.frontOffset;
        this.element = b.element;
        this.backOffset = b.backOffset;
        this.sign = b.sign;
        this.normal.assign(b.normal);

    }

    private boolean sameAs(final Plane b) {
        // Offsets are compared with exact double equality and the element by identity.
        if (this.xParts != b.xParts || this.yParts != b.yParts
          || this.zParts != b.zParts || this.flipped != b.flipped
          || this.element != b.element
          || this.frontOffset != b.frontOffset
          || this.backOffset != b.backOffset
          || this.sign != b.sign
          || !this.normal.isEqual(b.normal)) return false;
        return true;
    }

    public final Object clone() {
        final Plane b = new Plane(this.element);
        b.copyFrom(this);
        return b;
    }

    public final boolean canRecycle(final Object o) {
        return sameAs((Plane) o);
    }

    /**
     * reset and recycle copy in opposite directions: reset writes this into o, recycle reads o
     * into this.
     */
    public final void reset(final Object o) { ((Plane) o).copyFrom(this); }

    public final void recycle(final Object o) { copyFrom((Plane) o); }

    public final void setNormal(final Vec v2) {
        // Real dot product over all six components, real and imaginary parts alike.
        final double dot = v2.re1 * this.normal.re1
                           + v2.im1 * this.normal.im1
                           + v2.re2 * this.normal.re2
                           + v2.im2 * this.normal.im2
                           + v2.re3 * this.normal.re3
                           + v2.im3 * this.normal.im3;
        this.normal.assign(v2);
        this.sign = 1;
        // A negative dot flips the new normal so it stays on the old normal's side: old (1,0,0)
        // and new (-2,0,0) give dot -2, stored (2,0,0) and sign -1. A zero dot keeps the input
        // with sign 1.
        if (dot < 0) {
            this.normal.scale(-1.0);
            this.sign = -1;
        }
    }

    public final double getOffset(final boolean front) {
        // true selects backOffset and false frontOffset, the same mapping setOffset uses, so a
        // value set under a flag reads back under it.
        if (front) return this.backOffset;
        return this.frontOffset;
    }

    public final void setOffset(final double off, final boolean front) {
        if (front) this.backOffset = off;
        else this.frontOffset = off;
    }

    public final Recyclable fresh() { return new Plane(); }

    public final Copyable copy() {
        final Plane c = new Plane();
        // The cast routes through the Copyable overload, which casts back and copies every field.
        c.copyFrom((Copyable) this);
        return c;
    }

}
