/*
 * Holds a triple of complex numbers as six doubles (coordinate k is rek + i·imk) and changes them
 * in place through chained methods that return this. The operations are complex scaling, products
 * with the 3×3 complex matrix fields of BiQuaternion, bilinear cross products, rescaling so that
 * one coordinate becomes 1 or 4, and distance tests that ignore a common complex factor. The flags
 * field is set to 1 whenever setZero runs or applyFlags rejects the vector, and set to 0 by the
 * plain setters and at the start of the unitize, normalize and invert steps. The static scratch
 * vectors tmp1, tmp2 and tmp3 are held under synchronized blocks while in use. The rest adapts the
 * vector to the app.geometry copying, recycling, list and text interfaces.
 */
package de.telnetec.math;

import app.geometry.Copyable;
import app.geometry.BiQuaternion;
import app.geometry.GeoList;
import app.geometry.GeometryFormatter;
import app.geometry.ListValue;
import app.geometry.Recyclable;
import app.geometry.Tagged;
import app.geometry.Value;

import java.awt.Point;
import java.text.DecimalFormat;

/**
 * Arithmetic methods overwrite this instead of allocating a result. A caller that needs an input
 * to survive must copy it first, as nearest, conjProduct and projectOnConic do.
 */
public final class Vec implements Tagged, Copyable, Recyclable, Value, ListValue {
    /**
     * final fixes only the reference. The coordinates of these shared instances stay writable like
     * those of any Vec. projectOnConic passes REFERENCE to BiQuaternion.applyInverseTo.
     */
    public static final Vec UNIT_X = new Vec(1.0, 0.0, 0.0);
    public static final Vec REFERENCE_LINE = new Vec(0.0, 1.0, 0.0);
    public static final Vec REFERENCE = new Vec(0.0, 0.0, 1.0);
    /**
     * GeometryBase.mapPoint lays off a circle's radius on the line through its centre and this
     * point, so no centre may stand on it: it lies at infinity, outside the hyperbolic disk.
     */
    public static final Vec REFERENCE_POINT = new Vec(Math.sqrt(2.0), Math.sqrt(3.0), 0.0);
    /**
     * The six-argument constructor takes real and imaginary parts per coordinate, so these
     * arguments give (−i, 1, 0).
     */
    public static final Vec NEG_I_ONE = new Vec(0.0, -1.0, 1.0, 0.0, 0.0, 0.0);

    static {
        new Vec(0.0, 1.0, 1.0, 0.0, 0.0, 0.0);
    }

    public static final Vec FIRST = new Vec(1.0, 1.0, 1.0);
    public static final Vec ZERO = new Vec();
    /**
     * Built from Complex constants in coordinate order. THIRD swaps the outer two.
     */
    public static final Vec SECOND = new Vec(Complex.OMEGA, Complex.ONE, Complex.OMEGA_CONJUGATE);
    public static final Vec THIRD = new Vec(Complex.OMEGA_CONJUGATE, Complex.ONE, Complex.OMEGA);
    /**
     * Scratch vectors used by pointOnConic and assignFrom (tmp1, tmp2) and by transformScratch
     * (tmp3). Each is used only inside a synchronized block on itself.
     */
    private static Vec tmp1 = new Vec();
    private static Vec tmp2 = new Vec();
    private static Vec tmp3 = new Vec();
    /**
     * Overwritten on every interpolateCubic call.
     */
    public static final Complex tmpComplex = new Complex();
    public static final Vec tmpVec = new Vec();
    /**
     * The parts of coordinate k are rek and imk. The constructors and setters differ in argument
     * order, so check which form a call uses.
     */
    public double re1;
    public double re2;
    public double re3;
    public double im1;
    public double im2;
    public double im3;
    /**
     * Set to 1 by setZero and by a rejecting applyFlags, set to w.kind by set(Vec2), and copied by
     * set(Vec) and the copy constructor. equalsWithStatus compares it, while isEqual ignores it.
     */
    public int flags;
    /**
     * Set to 1 by set(Vec2) and taken from the list's flags in setFromList. asVector writes it
     * back into the list's flags. set(Vec) copies it, but equalsWithStatus and isEqual both ignore
     * it.
     */
    public int tag;

    public Vec() {
        this.tag = 0;
    }

    public Vec(double re1, double re2, double re3) {
        this.tag = 0;
        this.re1 = re1;
        this.re2 = re2;
        this.re3 = re3;
        this.flags = 0;
    }

    public Vec(Complex z1, Complex z2, Complex z3) {
        this.tag = 0;
        this.re1 = z1.re;
        this.re2 = z2.re;
        this.re3 = z3.re;
        this.im1 = z1.im;
        this.im2 = z2.im;
        this.im3 = z3.im;
        this.flags = 0;
    }

    /**
     * Unlike the other constructors, this one also carries over tag and flags.
     */
    public Vec(Vec v) {
        this.tag = 0;
        this.re1 = v.re1;
        this.re2 = v.re2;
        this.re3 = v.re3;
        this.im1 = v.im1;
        this.im2 = v.im2;
        this.im3 = v.im3;
        this.tag = v.tag;
        this.flags = v.flags;
    }

    /**
     * Arguments interleave the parts per coordinate (re1, im1, re2, …). The field order groups all
     * real parts first.
     */
    public Vec(double re1, double im1, double re2, double im2, double re3, double im3) {
        this.tag = 0;
        this.re1 = re1;
        this.im1 = im1;
        this.re2 = re2;
        this.im2 = im2;
        this.re3 = re3;
        this.im3 = im3;
        this.flags = 0;
    }

    /**
     * Copies tag and flags along with all six parts, so set(b) also takes over b's status.
     */
    public final Vec set(Vec v) {
        this.re1 = v.re1;
        this.re2 = v.re2;
        this.re3 = v.re3;
        this.im1 = v.im1;
        this.im2 = v.im2;
        this.im3 = v.im3;
        this.tag = v.tag;
        this.flags = v.flags;
        return this;
    }

    /**
     * Exact double comparison that includes flags but not tag. Two zeroed vectors differ here if
     * only one came from setZero.
     */
    public final boolean equalsWithStatus(Vec vec) {
        return this.re1 == vec.re1 && this.re2 == vec.re2 && this.re3 == vec.re3 && this.im1 == vec.im1 && this.im2 == vec.im2 && this.im3 == vec.im3 && this.flags == vec.flags;
    }

    public final Object clone() {
        return new Vec(this);
    }

    /**
     * The argument must be a Vec, or the cast throws ClassCastException.
     */
    public final boolean canRecycle(Object o) {
        return equalsWithStatus((Vec) o);
    }

    /**
     * Copies in the opposite direction to assign and recycle: this is written into o, and this
     * stays unchanged.
     */
    public final void reset(Object o) {
        ((Vec) o).set(this);
    }

    public final Vec assign(Object o) {
        return set((Vec) o);
    }

    /**
     * Recyclable's copy-in, the same as assign.
     */
    public final void recycle(Object o) {
        set((Vec) o);
    }

    /**
     * flags = 1 marks a vector zeroed by this method. The unitize, normalize, invert and
     * applyFlags paths use it for degenerate input.
     */
    public final Vec setZero() {
        this.re1 = 0.0;
        this.re2 = 0.0;
        this.re3 = 0.0;
        this.im1 = 0.0;
        this.im2 = 0.0;
        this.im3 = 0.0;
        this.flags = 1;
        return this;
    }

    /**
     * Real-only setter. It clears the imaginary parts and flags but keeps tag.
     */
    public final Vec setValues(double x1, double x2, double x3) {
        this.re1 = x1;
        this.im1 = 0.0;
        this.re2 = x2;
        this.im2 = 0.0;
        this.re3 = x3;
        this.im3 = 0.0;
        this.flags = 0;
        return this;
    }

    public final Vec set(double r1, double i1, double r2, double i2, double r3, double i3) {
        this.re1 = r1;
        this.re2 = r2;
        this.re3 = r3;
        this.im1 = i1;
        this.im2 = i2;
        this.im3 = i3;
        this.flags = 0;
        return this;
    }

    public final Vec setFromComplexes(Complex z1, Complex z2, Complex z3) {
        this.re1 = z1.re;
        this.re2 = z2.re;
        this.re3 = z3.re;
        this.im1 = z1.im;
        this.im2 = z2.im;
        this.im3 = z3.im;
        this.flags = 0;
        return this;
    }

    /**
     * Takes the third row of m and leaves flags and tag unchanged.
     */
    public final Vec setFromConic(BiQuaternion m) {
        this.re1 = m.re31;
        this.re2 = m.re32;
        this.re3 = m.re33;
        this.im1 = m.im31;
        this.im2 = m.im32;
        this.im3 = m.im33;
        return this;
    }

    /**
     * Real factor applied to both parts of each coordinate. flags is not touched.
     */
    public final Vec scale(double factor) {
        this.re1 *= factor;
        this.im1 *= factor;
        this.re2 *= factor;
        this.im2 *= factor;
        this.re3 *= factor;
        this.im3 *= factor;
        return this;
    }

    /**
     * Computes this = m·v, one complex dot product per row of m. It reads v while writing this
     * field by field. For the in-place product, multiply(BiQuaternion) gives the same rows through
     * local temporaries.
     */
    public final Vec setProduct(BiQuaternion m, Vec v) {
        this.re1 = (m.re11 * v.re1) - (m.im11 * v.im1) + (m.re12 * v.re2) - (m.im12 * v.im2) + (m.re13 * v.re3) - (m.im13 * v.im3);
        this.re2 = (m.re21 * v.re1) - (m.im21 * v.im1) + (m.re22 * v.re2) - (m.im22 * v.im2) + (m.re23 * v.re3) - (m.im23 * v.im3);
        this.re3 = (m.re31 * v.re1) - (m.im31 * v.im1) + (m.re32 * v.re2) - (m.im32 * v.im2) + (m.re33 * v.re3) - (m.im33 * v.im3);
        this.im1 = (m.re11 * v.im1) + (m.im11 * v.re1) + (m.re12 * v.im2) + (m.im12 * v.re2) + (m.re13 * v.im3) + (m.im13 * v.re3);
        this.im2 = (m.re21 * v.im1) + (m.im21 * v.re1) + (m.re22 * v.im2) + (m.im22 * v.re2) + (m.re23 * v.im3) + (m.im23 * v.re3);
        this.im3 = (m.re31 * v.im1) + (m.im31 * v.re1) + (m.re32 * v.im2) + (m.im32 * v.re2) + (m.re33 * v.im3) + (m.im33 * v.re3);
        return this;
    }

    /**
     * Lifts a Vec2 to homogeneous form (w1, w2, 1), keeping both complex parts. It sets flags from
     * w.kind and sets tag to 1.
     */
    public final Vec set(Vec2 w) {
        this.re1 = w.real1;
        this.re2 = w.real2;
        this.re3 = 1.0;
        this.im1 = w.imag1;
        this.im2 = w.imag2;
        this.im3 = 0.0;
        this.flags = w.kind;
        this.tag = 1;
        return this;
    }

    /**
     * Only lists that report triangle or line change this. Any other list leaves every field, tag
     * included, as it was.
     */
    public final Vec setFromList(GeoList l) {
        if (l.isTriangle()) {
            set(l.asTriangle());
            this.tag = l.flags;
            this.flags = 0;
        } else if (l.isLine()) {
            set(l.asLine());
            this.tag = l.flags;
            this.flags = 0;
        }
        return this;
    }

    /**
     * Complex product per coordinate. The new real part goes into a local first because the new
     * imaginary part still needs the old real part. Example: (1, 0, 0) times i gives re1 = 0, im1
     * = 1.
     */
    public final Vec multiply(Complex z) {
        double r = z.re;
        double i = z.im;
        double tmp = (this.re1 * r) - (this.im1 * i);
        this.im1 = (this.im1 * r) + (this.re1 * i);
        this.re1 = tmp;
        double tmp2 = (this.re2 * r) - (this.im2 * i);
        this.im2 = (this.im2 * r) + (this.re2 * i);
        this.re2 = tmp2;
        double tmp3= (this.re3 * r) - (this.im3 * i);
        this.im3 = (this.im3 * r) + (this.re3 * i);
        this.re3 = tmp3;
        return this;
    }

    public final Vec multiply(double r, double i) {
        double tmp = (this.re1 * r) - (this.im1 * i);
        this.im1 = (this.im1 * r) + (this.re1 * i);
        this.re1 = tmp;
        double tmp2 = (this.re2 * r) - (this.im2 * i);
        this.im2 = (this.im2 * r) + (this.re2 * i);
        this.re2 = tmp2;
        double tmp3 = (this.re3 * r) - (this.im3 * i);
        this.im3 = (this.im3 * r) + (this.re3 * i);
        this.re3 = tmp3;
        return this;
    }

    /**
     * Real divisor. A zero divisor gives infinities or NaN by IEEE rules, with no check.
     */
    public final Vec divide(double value) {
        double d = this.re1;
        this.re1 = d / value;
        double d2 = this.re2;
        this.re2 = d2 / value;
        double d3 = this.re3;
        this.re3 = d3 / value;
        double d4 = this.im1;
        this.im1 = d4 / value;
        double d5 = this.im2;
        this.im2 = d5 / value;
        double d6 = this.im3;
        this.im3 = d6 / value;
        return this;
    }

    public final Vec add(Vec p) {
        this.re1 += p.re1;
        this.re2 += p.re2;
        this.re3 += p.re3;
        this.im1 += p.im1;
        this.im2 += p.im2;
        this.im3 += p.im3;
        return this;
    }

    public final Vec subtract(Vec p) {
        this.re1 -= p.re1;
        this.re2 -= p.re2;
        this.re3 -= p.re3;
        this.im1 -= p.im1;
        this.im2 -= p.im2;
        this.im3 -= p.im3;
        return this;
    }

    public final Vec negate() {
        this.re1 = -this.re1;
        this.im1 = -this.im1;
        this.re2 = -this.re2;
        this.im2 = -this.im2;
        this.re3 = -this.re3;
        this.im3 = -this.im3;
        return this;
    }

    /**
     * Flips only the second coordinate. Example: (1, 2+i, 3) becomes (1, −2−i, 3).
     */
    public final Vec negateSecond() {
        this.re2 *= -1.0;
        this.im2 *= -1.0;
        return this;
    }

    /**
     * Bilinear complex cross product a×b with no conjugation. Example: (1, 0, 0)×(0, 1, 0) gives
     * re3 = 1·1 − 0·0 = 1, so (0, 0, 1). It writes this while still reading a and b. cross(Vec) is
     * the in-place form.
     */
    public final Vec cross(Vec a, Vec b) {
        this.re1 = ((a.re2 * b.re3) - (a.im2 * b.im3)) - ((a.re3 * b.re2) - (a.im3 * b.im2));
        this.im1 = ((a.re2 * b.im3) + (a.im2 * b.re3)) - ((a.re3 * b.im2) + (a.im3 * b.re2));
        this.re2 = ((a.re3 * b.re1) - (a.im3 * b.im1)) - ((a.re1 * b.re3) - (a.im1 * b.im3));
        this.im2 = ((a.re3 * b.im1) + (a.im3 * b.re1)) - ((a.re1 * b.im3) + (a.im1 * b.re3));
        this.re3 = ((a.re1 * b.re2) - (a.im1 * b.im2)) - ((a.re2 * b.re1) - (a.im2 * b.im1));
        this.im3 = ((a.re1 * b.im2) + (a.im1 * b.re2)) - ((a.re2 * b.im1) + (a.im2 * b.re1));
        return this;
    }

    /**
     * Computes all six parts into locals before storing them, so this can be its own left operand.
     */
    public final Vec cross(Vec q) {
        double r1 = ((this.re2 * q.re3) - (this.im2 * q.im3)) - ((this.re3 * q.re2) - (this.im3 * q.im2));
        double i1 = ((this.re2 * q.im3) + (this.im2 * q.re3)) - ((this.re3 * q.im2) + (this.im3 * q.re2));
        double r2 = ((this.re3 * q.re1) - (this.im3 * q.im1)) - ((this.re1 * q.re3) - (this.im1 * q.im3));
        double i2 = ((this.re3 * q.im1) + (this.im3 * q.re1)) - ((this.re1 * q.im3) + (this.im1 * q.re3));
        double r3 = ((this.re1 * q.re2) - (this.im1 * q.im2)) - ((this.re2 * q.re1) - (this.im2 * q.im1));
        double i3= ((this.re1 * q.im2) + (this.im1 * q.re2)) - ((this.re2 * q.im1) + (this.im2 * q.re1));
        this.re1 = r1;
        this.re2 = r2;
        this.re3 = r3;
        this.im1 = i1;
        this.im2 = i2;
        this.im3 = i3;
        return this;
    }

    /**
     * Uses the columns of m, so the result is the transpose of m times this, without conjugation.
     * multiply(BiQuaternion) uses the rows instead.
     */
    public final Vec transform(BiQuaternion m) {
        double r1 = ((((((m.re11 * this.re1) + (m.re21 * this.re2)) + (m.re31 * this.re3)) - (m.im11 * this.im1)) - (m.im21 * this.im2)) - (m.im31 * this.im3));
        double i1 = (((((m.re11 * this.im1) + (m.re21 * this.im2)) + (m.re31 * this.im3)) + (m.im11 * this.re1)) + (m.im21 * this.re2)) + (m.im31 * this.re3);
        double r2 = ((((((m.re12 * this.re1) + (m.re22 * this.re2)) + (m.re32 * this.re3)) - (m.im12 * this.im1)) - (m.im22 * this.im2)) - (m.im32 * this.im3));
        double i2 = (((((m.re12 * this.im1) + (m.re22 * this.im2)) + (m.re32 * this.im3)) + (m.im12 * this.re1)) + (m.im22 * this.re2)) + (m.im32 * this.re3);
        double r3 = ((((((m.re13 * this.re1) + (m.re23 * this.re2)) + (m.re33 * this.re3)) - (m.im13 * this.im1)) - (m.im23 * this.im2)) - (m.im33 * this.im3));
        double i3 = (((((m.re13 * this.im1) + (m.re23 * this.im2)) + (m.re33 * this.im3)) + (m.im13 * this.re1)) + (m.im23 * this.re2)) + (m.im33 * this.re3);
        this.re1 = r1;
        this.re2 = r2;
        this.re3 = r3;
        this.im1 = i1;
        this.im2 = i2;
        this.im3 = i3;
        return this;
    }

    public final Vec transformAgain(BiQuaternion m) {
        return transform(m);
    }

    /**
     * this = m·this by rows. Locals keep every input part readable until all three rows are done.
     */
    public final Vec multiply(BiQuaternion m) {
        double r1 = ((((((m.re11 * this.re1) + (m.re12 * this.re2)) + (m.re13 * this.re3)) - (m.im11 * this.im1)) - (m.im12 * this.im2)) - (m.im13 * this.im3));
        double i1 = (((((m.re11 * this.im1) + (m.re12 * this.im2)) + (m.re13 * this.im3)) + (m.im11 * this.re1)) + (m.im12 * this.re2)) + (m.im13 * this.re3);
        double r2 = ((((((m.re21 * this.re1) + (m.re22 * this.re2)) + (m.re23 * this.re3)) - (m.im21 * this.im1)) - (m.im22 * this.im2)) - (m.im23 * this.im3));
        double i2 = (((((m.re21 * this.im1) + (m.re22 * this.im2)) + (m.re23 * this.im3)) + (m.im21 * this.re1)) + (m.im22 * this.re2)) + (m.im23 * this.re3);
        double r3 = ((((((m.re31 * this.re1) + (m.re32 * this.re2)) + (m.re33 * this.re3)) - (m.im31 * this.im1)) - (m.im32 * this.im2)) - (m.im33 * this.im3));
        double i3 = (((((m.re31 * this.im1) + (m.re32 * this.im2)) + (m.re33 * this.im3)) + (m.im31 * this.re1)) + (m.im32 * this.re2)) + (m.im33 * this.re3);
        this.re1 = r1;
        this.re2 = r2;
        this.re3 = r3;
        this.im1 = i1;
        this.im2 = i2;
        this.im3 = i3;
        return this;
    }

    /**
     * Divides every coordinate by the first one, computing z/w as z·conj(w)/|w|². Example: (2, 4,
     * 6i) gives (1, 2, 3i). A zero first coordinate zeroes the whole vector, leaving flags = 1
     * after the earlier flags = 0.
     */
    public final Vec unitizeFirst() {
        this.flags = 0;
        if (this.re1 == 0.0 && this.im1 == 0.0) {
            setZero();
        } else {
            // Squared modulus of the divisor, not a length.
            double len = (this.re1 * this.re1) + (this.im1 * this.im1);
            double r2 = ((this.re2 * this.re1) + (this.im2 * this.im1)) / len;
            double i2 = (((-this.re2) * this.im1) + (this.im2 * this.re1)) / len;
            this.re2 = r2;
            this.im2 = i2;
            double r3 = ((this.re3 * this.re1) + (this.im3 * this.im1)) / len;
            double i3 = (((-this.re3) * this.im1) + (this.im3 * this.re1)) / len;
            this.re3 = r3;
            this.im3 = i3;
            // The first coordinate is overwritten last because every quotient above still reads
            // it.
            this.re1 = 1.0;
            this.im1 = 0.0;
        }
        return this;
    }

    /**
     * Same as unitizeFirst, with the second coordinate as divisor.
     */
    public final Vec unitizeSecond() {
        this.flags = 0;
        if (this.re2 == 0.0 && this.im2 == 0.0) {
            setZero();
        } else {
            double len = (this.re2 * this.re2) + (this.im2 * this.im2);
            double r1 = ((this.re1 * this.re2) + (this.im1 * this.im2)) / len;
            double i1 = (((-this.re1) * this.im2) + (this.im1 * this.re2)) / len;
            this.re1 = r1;
            this.im1 = i1;
            double r3 = ((this.re3 * this.re2) + (this.im3 * this.im2)) / len;
            double i3 = (((-this.re3) * this.im2) + (this.im3 * this.re2)) / len;
            this.re3 = r3;
            this.im3 = i3;
            this.re2 = 1.0;
            this.im2 = 0.0;
        }
        return this;
    }

    /**
     * Same as unitizeFirst, with the third coordinate as divisor. This is the dehomogenizing form.
     */
    public final Vec unitizeThird() {
        this.flags = 0;
        if (this.re3 == 0.0 && this.im3 == 0.0) {
            setZero();
        } else {
            double len = (this.re3 * this.re3) + (this.im3 * this.im3);
            double r2 = ((this.re2 * this.re3) + (this.im2 * this.im3)) / len;
            double i2 = (((-this.re2) * this.im3) + (this.im2 * this.re3)) / len;
            this.re2 = r2;
            this.im2 = i2;
            double r1 = ((this.re1 * this.re3) + (this.im1 * this.im3)) / len;
            double i1 = (((-this.re1) * this.im3) + (this.im1 * this.re3)) / len;
            this.re1 = r1;
            this.im1 = i1;
            this.re3 = 1.0;
            this.im3 = 0.0;
        }
        return this;
    }

    /**
     * Divides by the Euclidean length over all six doubles. A zero vector goes through setZero,
     * which sets flags to 1.
     */
    public final Vec normalize() {
        this.flags = 0;
        double f = normSquared();
        if (f != 0.0) {
            divide(Math.sqrt(f));
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Finds the coordinate with the largest modulus and divides every coordinate by it, times 4.
     * That coordinate becomes exactly 4. Example: (1, 2, 0) picks a = 2 and scale = 1, giving (2,
     * 4, 0).
     */
    public final Vec invert() {
        this.flags = 0;
        double a = this.re1;
        double b = this.im1;
        // The comparisons are strict, so on equal moduli the earlier coordinate stays the divisor.
        if ((this.re2 * this.re2) + (this.im2 * this.im2) > (a * a) + (b * b)) {
            a = this.re2;
            b = this.im2;
        }
        if ((this.re3 * this.re3) + (this.im3 * this.im3) > (a * a) + (b * b)) {
            a = this.re3;
            b = this.im3;
        }
        // Dividing by |a|²/4 after multiplying by conj(a) equals 4·z/a.
        double scale = ((a * a) + (b * b)) / 4.0d;
        if (scale != 0.0d) {
            double r1 = ((this.re1 * a) + (this.im1 * b)) / scale;
            double i1 = (((-this.re1) * b) + (this.im1 * a)) / scale;
            this.re1 = r1;
            this.im1 = i1;
            double r2 = ((this.re2 * a) + (this.im2 * b)) / scale;
            double i2 = (((-this.re2) * b) + (this.im2 * a)) / scale;
            this.re2 = r2;
            this.im2 = i2;
            double r3 = ((this.re3 * a) + (this.im3 * b)) / scale;
            double i3 = (((-this.re3) * b) + (this.im3 * a)) / scale;
            this.re3 = r3;
            this.im3 = i3;
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Performs the same rescaling as invert but can reject the vector. A nonzero flag, or a
     * largest squared modulus below 4e-17, zeroes the vector, sets flags to 1 and returns false.
     * Otherwise it clears flags, rescales and returns true.
     */
    public final boolean applyFlags(int flag) {
        double a = this.re1;
        double b = this.im1;
        if ((this.re2 * this.re2) + (this.im2 * this.im2) > (a * a) + (b * b)) {
            a = this.re2;
            b = this.im2;
        }
        if ((this.re3 * this.re3) + (this.im3 * this.im3) > (a * a) + (b * b)) {
            a = this.re3;
            b = this.im3;
        }
        double scale = ((a * a) + (b * b)) / 4.0d;
        if (flag != 0 || scale < 1.0E-17d) {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = 0.0d;
            this.im2 = 0.0d;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
            this.flags = 1;
            return false;
        }
        this.flags = 0;
        if (scale != 0.0d) {
            double r1 = ((this.re1 * a) + (this.im1 * b)) / scale;
            double i1 = (((-this.re1) * b) + (this.im1 * a)) / scale;
            this.re1 = r1;
            this.im1 = i1;
            double r2 = ((this.re2 * a) + (this.im2 * b)) / scale;
            double i2 = (((-this.re2) * b) + (this.im2 * a)) / scale;
            this.re2 = r2;
            this.im2 = i2;
            double r3 = ((this.re3 * a) + (this.im3 * b)) / scale;
            double i3 = (((-this.re3) * b) + (this.im3 * a)) / scale;
            this.re3 = r3;
            this.im3 = i3;
        }
        return true;
    }

    /**
     * After invert the largest coordinate is the real value 4. normalize then brings the length to
     * 1, so the result has unit length and a positive real dominant coordinate. A zero vector
     * stays zero with flags = 1.
     */
    public final Vec clean() {
        invert();
        normalize();
        return this;
    }

    /**
     * Prints the raw doubles. asText formats them through Complex.formatPair instead.
     */
    public final String toString() {
        return "[" + this.re1 + "+i*" + this.im1 + "," + this.re2 + "+i*" + this.im2 + "," + this.re3 + "+i*" + this.im3 + "]";
    }

    /**
     * Exact zero test on the third coordinate. isAlmostInfinity allows a box of ±1e-6 around each
     * part.
     */
    public final boolean isAtInfinity() {
        return this.re3 == 0.0d && this.im3 == 0.0d;
    }

    public final boolean isAlmostInfinity() {
        if (this.re3 < 1.0E-6d && this.re3 > -1.0E-6d && this.im3 < 1.0E-6d && this.im3 > -1.0E-6d) {
            return true;
        }
        return false;
    }

    /**
     * Compares only the absolute real parts of the first two coordinates. The imaginary parts and
     * the third coordinate play no part.
     */
    public final boolean isAlternate() {
        double a1;
        double a2;
        if (this.re1 < 0.0d) {
            a1 = -this.re1;
        } else {
            a1 = this.re1;
        }
        if (this.re2 < 0.0d) {
            a2 = -this.re2;
        } else {
            a2 = this.re2;
        }
        return a1 < a2;
    }

    /**
     * Threshold on angularDistance. That method returns 0 when either vector is zero, so a zero
     * vector matches every vector.
     */
    public final boolean matches(Vec vec) {
        return distanceTo(vec) < 1.0E-7d;
    }

    /**
     * True when the real part of the plain product with ref (no conjugation) is positive. With ref
     * (0, 0, 1) this is the sign of the real part of the third coordinate.
     */
    public final boolean isOnPositiveSide(Vec ref) {
        return (this.re1 * ref.re1) - (this.im1 * ref.im1) + (this.re2 * ref.re2) - (this.im2 * ref.im2) + (this.re3 * ref.re3) - (this.im3 * ref.im3) > 0.0d;
    }

    /**
     * The conjugate product of this with m times this, the sum of conj(v[i]) * (m v)[i]. this is
     * not changed.
     */
    public final Complex conjProduct(BiQuaternion m) {
        Vec w = new Vec(this).multiply(m);
        return new Complex().setFromVecConjProduct(this, w);
    }

    /**
     * Checks each imaginary part on its own against ±1e-6, not their combined modulus.
     */
    public final boolean isRealOnly() {
        return this.im1 < 1.0E-6d && this.im1 > -1.0E-6d && this.im2 < 1.0E-6d && this.im2 > -1.0E-6d && this.im3 < 1.0E-6d && this.im3 > -1.0E-6d;
    }

    /**
     * Exact comparison of the six parts, ignoring flags and tag.
     */
    public final boolean isEqual(Vec vec) {
        return vec.re1 == this.re1 && vec.re2 == this.re2 && vec.re3 == this.re3 && vec.im1 == this.im1 && vec.im2 == this.im2 && vec.im3 == this.im3;
    }

    public final boolean isZero() {
        return this.re1 == 0.0d && this.re2 == 0.0d && this.re3 == 0.0d && this.im1 == 0.0d && this.im2 == 0.0d && this.im3 == 0.0d;
    }

    /**
     * Returns 1, 2 or 3 for the coordinate with the largest squared modulus. Index 1 needs a
     * strict lead over both others, and index 2 over the third, so ties favour the later index.
     * (1, 1, 1) gives 3. nearest uses this to pick the unitize method.
     */
    public final int dominantIndex() {
        double n1 = (this.re1 * this.re1) + (this.im1 * this.im1);
        double n2 = (this.re2 * this.re2) + (this.im2 * this.im2);
        double n3 = (this.re3 * this.re3) + (this.im3 * this.im3);
        if (n1 > n2 && n1 > n3) {
            return 1;
        }
        if (n2 > n3) {
            return 2;
        }
        return 3;
    }

    public final double normSquared() {
        return (this.re1 * this.re1) + (this.im1 * this.im1) + (this.re2 * this.re2) + (this.im2 * this.im2) + (this.re3 * this.re3) + (this.im3 * this.im3);
    }

    /**
     * Delegates, so every caller gets the scale- and phase-free distance.
     */
    public final double distanceTo(Vec vec) {
        return angularDistance(vec);
    }

    // Distance between both vectors after normalizing them and aligning their complex phase.
    public final double angularDistance(Vec vec) {
        // n1 is the length of vec and n2 the length of this. A zero length on either side gives 0
        // instead of dividing by zero.
        double n1 = Math.sqrt(vec.normSquared());
        double n2 = Math.sqrt(normSquared());
        if (n1 == 0.0d || n2 == 0.0d) {
            return 0.0d;
        }
        // x + i·y is the Hermitian product Σ conj(thisk)·veck.
        double x = (this.re1 * vec.re1) + (this.im1 * vec.im1) + (this.re2 * vec.re2) + (this.im2 * vec.im2) + (this.re3 * vec.re3) + (this.im3 * vec.im3);
        double y = ((this.re1 * vec.im1) - (this.im1 * vec.re1)) + ((this.re2 * vec.im2) - (this.im2 * vec.re2)) + ((this.re3 * vec.im3) - (this.im3 * vec.re3));
        double len = Math.sqrt((x * x) + (y * y));
        double cosa = 1.0d;
        double sina = 0.0d;
        // When the product is 0 (orthogonal vectors) no rotation is applied, and both sums below
        // come out as 2.
        if (len != 0.0d) {
            cosa = x / len;
            sina = y / len;
        }
        // Each term multiplies this by the unit phase cosa + i·sina, which makes its product with
        // vec real and non-negative, and then divides by n2. dp is the squared length of the sum
        // of the two unit vectors.
        double a = (((this.re1 * cosa) - (this.im1 * sina)) / n2) + (vec.re1 / n1);
        double b = (((this.im1 * cosa) + (this.re1 * sina)) / n2) + (vec.im1 / n1);
        double d1 = 0.0d + (a * a) + (b * b);
        double c = (((this.re2 * cosa) - (this.im2 * sina)) / n2) + (vec.re2 / n1);
        double d = (((this.im2 * cosa) + (this.re2 * sina)) / n2) + (vec.im2 / n1);
        double d2 = d1 + (c * c) + (d * d);
        double e = (((this.re3 * cosa) - (this.im3 * sina)) / n2) + (vec.re3 / n1);
        double f = (((this.im3 * cosa) + (this.re3 * sina)) / n2) + (vec.im3 / n1);
        double dp = d2 + (e * e) + (f * f);
        // dnm is the squared length of the difference of the same two unit vectors.
        double g = (((this.re1 * cosa) - (this.im1 * sina)) / n2) - (vec.re1 / n1);
        double h = (((this.im1 * cosa) + (this.re1 * sina)) / n2) - (vec.im1 / n1);
        double dm = 0.0d + (g * g) + (h * h);
        double i = (((this.re2 * cosa) - (this.im2 * sina)) / n2) - (vec.re2 / n1);
        double j = (((this.im2 * cosa) + (this.re2 * sina)) / n2) - (vec.im2 / n1);
        double dm2 = dm + (i * i) + (j * j);
        double k = (((this.re3 * cosa) - (this.im3 * sina)) / n2) - (vec.re3 / n1);
        double l = (((this.im3 * cosa) + (this.re3 * sina)) / n2) - (vec.im3 / n1);
        double dnm = dm2 + (k * k) + (l * l);
        // The smaller root lies in [0, √2]. Example: this = (1, 0, 0) and vec = (i, 0, 0) give x =
        // 0 and y = 1, so the rotated this equals vec and the result is 0.
        return dp < dnm ? Math.sqrt(dp) : Math.sqrt(dnm);
    }

    /**
     * Plain squared difference of the six parts. Unlike distanceTo, it depends on scale and phase,
     * so the five-vector nearest unitizes every vector first.
     */
    public final double distanceSquared(Vec vec) {
        return ((this.re1 - vec.re1) * (this.re1 - vec.re1)) + ((this.im1 - vec.im1) * (this.im1 - vec.im1)) + ((this.re2 - vec.re2) * (this.re2 - vec.re2)) + ((this.im2 - vec.im2) * (this.im2 - vec.im2)) + ((this.re3 - vec.re3) * (this.re3 - vec.re3)) + ((this.im3 - vec.im3) * (this.im3 - vec.im3));
    }

    /**
     * Unpacks four complex arguments into the eight doubles that solveCubicCoeffs takes.
     */
    public final Vec setFromComplex(Complex a, Complex b, Complex c, Complex d) {
        return solveCubicCoeffs(a.re, a.im, b.re, b.im, c.re, c.im, d.re, d.im);
    }

    /**
     * Treats (a, b, c, d) as complex numbers. From their products it forms a square root and then
     * a cube root on the principal branch, builds three coordinates from them and divides all
     * three by one complex factor. Only one branch of each root is taken. The angles come from
     * atan2 in (−π, π] and are halved or thirded.
     */
    public final Vec solveCubicCoeffs(double ar, double ai, double br, double bi, double cr, double ci, double dr, double di) {
        double pr = (ar * cr) - (ai * ci);
        double pi = (ar * ci) + (ai * cr);
        // q = 4·a·c − b², with p = a·c kept for the first coordinate.
        double qr = (4.0d * pr) - ((br * br) - (bi * bi));
        double qi = (4.0d * pi) - (2.0d * br * bi);
        double abr = (ar * br) - (ai * bi);
        double abi = (ar * bi) + (ai * br);
        double wr = (qr * cr) - (qi * ci) - (18.0d * ((abr * dr) - (abi * di)));
        double wi = (qr * ci) + (qi * cr) - (18.0d * ((abr * di) + (abi * dr)));
        double a2r = 27.0d * ((ar * ar) - (ai * ai));
        double a2i = 54.0d * (ai * ar);
        double x2 = (a2r * dr) - (a2i * di);
        double y2 = (a2r * di) + (a2i * dr);
        double v1 = (br * br) - (bi * bi);
        double v2 = 2.0d * br * bi;
        double v3 = (v1 * br) - (v2 * bi);
        double v4 = (v1 * bi) + (v2 * br);
        double u1 = x2 + (4.0d * v3);
        double u2 = y2 + (4.0d * v4);
        double t1 = (wr * cr) - (wi * ci) + (u1 * dr) - (u2 * di);
        double t2 = (wr * ci) + (wi * cr) + (u1 * di) + (u2 * dr);
        double s1 = v3 * -2.0d;
        double s2 = v4 * -2.0d;
        double r1 = s1 + (9.0d * ((abr * cr) - (abi * ci)));
        double r2 = s2 + (9.0d * ((abr * ci) + (abi * cr)));
        double rr = r1 - x2;
        double ri = r2 - y2;
        double u2_27 = t1 * 27.0d;
        double u1i_27 = t2 * 27.0d;
        // Square root of a complex number: the square root of its modulus, with half its atan2
        // angle.
        double sq2 = Math.sqrt(Math.sqrt((u2_27 * u2_27) + (u1i_27 * u1i_27)));
        double at2 = Math.atan2(u1i_27, u2_27);
        double ub2 = sq2 * Math.sin(at2 / 2.0d);
        double ub1 = sq2 * Math.cos(at2 / 2.0d);
        double u2r = rr + ((ub1 * ar) - (ub2 * ai));
        double u2i = ri + ((ub1 * ai) + (ub2 * ar));
        // Cube root of the modulus, taken as exp(log(r)/3). A zero modulus makes log return −∞ and
        // exp return 0, so lambda is 0.
        double sq3 = Math.exp(Math.log(Math.sqrt((u2r * u2r) + (u2i * u2i))) / 3.0d);
        double at3 = Math.atan2(u2i, u2r);
        double lambda2 = sq3 * Math.sin(at3 / 3.0d);
        double lambda1 = sq3 * Math.cos(at3 / 3.0d);
        // mu1 + i·mu2 is the square of lambda1 + i·lambda2: the squared modulus at twice the
        // angle.
        double mu = sq3 * sq3;
        double mu2 = mu * Math.sin((at3 * 2.0d) / 3.0d);
        double mu1 = mu * Math.cos((at3 * 2.0d) / 3.0d);
        this.re1 = (2.0d * v1) - (6.0d * pr);
        this.im1 = (2.0d * v2) - (6.0d * pi);
        this.re2 = -1.5874010519681996d * ((br * lambda1) - (bi * lambda2));
        this.im2 = -1.5874010519681996d * ((br * lambda2) + (bi * lambda1));
        this.re3 = 1.2599210498948732d * mu1;
        this.im3 = 1.2599210498948732d * mu2;
        // The common divisor is a real constant times lambda·a. If lambda or a is zero, xv is 0
        // and the divisions below give non-finite coordinates.
        double v22 = 4.762203155904599d * ((lambda1 * ar) - (lambda2 * ai));
        double w2 = 4.762203155904599d * ((lambda1 * ai) + (lambda2 * ar));
        double xv = (v22 * v22) + (w2 * w2);
        // Each coordinate is divided by v22 + i·w2 as z·conj(w)/|w|².
        double v12 = ((this.re1 * v22) + (this.im1 * w2)) / xv;
        double w1 = (((-this.re1) * w2) + (this.im1 * v22)) / xv;
        this.re1 = v12;
        this.im1 = w1;
        double v13 = ((this.re2 * v22) + (this.im2 * w2)) / xv;
        double w22 = (((-this.re2) * w2) + (this.im2 * v22)) / xv;
        this.re2 = v13;
        this.im2 = w22;
        double v3x = ((this.re3 * v22) + (this.im3 * w2)) / xv;
        double w3 = (((-this.re3) * w2) + (this.im3 * v22)) / xv;
        this.re3 = v3x;
        this.im3 = w3;
        return this;
    }

    /**
     * Returns the clearly nearer of a and b, or null when neither wins by the factor tolerance.
     * Example with tolerance 2: da = 1, db = 3 gives a (2 ≤ 3). da = 1, db = 1.5 gives null. A NaN
     * distance for one candidate makes the other win, and a is checked first.
     */
    public final Vec nearest(Vec a, Vec b, double tolerance) {
        double da = distanceTo(a);
        double db = distanceTo(b);
        if (tolerance * da <= db || Double.isNaN(db)) {
            return a;
        }
        if (tolerance * db < da || Double.isNaN(da)) {
            return b;
        }
        return null;
    }

    /**
     * Works on copies, so the five arguments are never changed. Every vector is unitized on the
     * coordinate that dominates this, which makes the squared distances comparable. Tolerance
     * applies to squared distances, and candidates are tested in order a, b, c, d, so exact ties
     * go to the earlier one. A candidate whose chosen coordinate is zero becomes the zero vector.
     */
    public final Vec nearest(Vec a, Vec b, Vec c, Vec d, double tolerance) {
        Vec v = new Vec();
        Vec pA = new Vec();
        Vec pB = new Vec();
        Vec pC = new Vec();
        Vec pD = new Vec();
        v.set(this);
        pA.set(a);
        pB.set(b);
        pC.set(c);
        pD.set(d);
        switch (v.dominantIndex()) {
            case 1:
                v.unitizeFirst();
                pA.unitizeFirst();
                pB.unitizeFirst();
                pC.unitizeFirst();
                pD.unitizeFirst();
                break;
            case 2:
                v.unitizeSecond();
                pA.unitizeSecond();
                pB.unitizeSecond();
                pC.unitizeSecond();
                pD.unitizeSecond();
                break;
            case 3:
                v.unitizeThird();
                pA.unitizeThird();
                pB.unitizeThird();
                pC.unitizeThird();
                pD.unitizeThird();
                break;
        }
        double da = v.distanceSquared(pA);
        double db = v.distanceSquared(pB);
        double dc = v.distanceSquared(pC);
        double dd = v.distanceSquared(pD);
        if (tolerance * da <= db && tolerance * da <= dc && tolerance * da <= dd) {
            return a;
        }
        if (tolerance * db <= da && tolerance * db <= dc && tolerance * db <= dd) {
            return b;
        }
        if (tolerance * dc <= da && tolerance * dc <= db && tolerance * dc <= dd) {
            return c;
        }
        if (tolerance * dd <= da && tolerance * dd <= db && tolerance * dd <= dc) {
            return d;
        }
        return null;
    }

    /**
     * Bilinear cross product of rows 2 and 3 of m. Below a squared length of 1e-10 it falls back
     * to a vector orthogonal to a single row: (0, −m33, m32) for row 3, (0, −m23, m22) for row 2,
     * or (0, −m13, m12) for row 1, unless m11 is also negligible, which gives (1, 0, 0). flags and
     * tag are not touched.
     */
    public final Vec setFromRotation(BiQuaternion m) {
        this.re1 = ((m.re22 * m.re33) - (m.im22 * m.im33)) - ((m.re23 * m.re32) - (m.im23 * m.im32));
        this.im1 = ((m.re22 * m.im33) + (m.im22 * m.re33)) - ((m.re23 * m.im32) + (m.im23 * m.re32));
        this.re2 = ((m.re23 * m.re31) - (m.im23 * m.im31)) - ((m.re21 * m.re33) - (m.im21 * m.im33));
        this.im2 = ((m.re23 * m.im31) + (m.im23 * m.re31)) - ((m.re21 * m.im33) + (m.im21 * m.re33));
        this.re3 = ((m.re21 * m.re32) - (m.im21 * m.im32)) - ((m.re22 * m.re31) - (m.im22 * m.im31));
        this.im3 = ((m.re21 * m.im32) + (m.im21 * m.re32)) - ((m.re22 * m.im31) + (m.im22 * m.re31));
        if (normSquared() > 1.0E-10d) {
            return this;
        }
        if ((m.re33 * m.re33) + (m.im33 * m.im33) > 1.0E-10d) {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = -m.re33;
            this.im2 = -m.im33;
            this.re3 = m.re32;
            this.im3 = m.im32;
            return this;
        } else if ((m.re22 * m.re22) + (m.im22 * m.im22) > 1.0E-10d) {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = -m.re23;
            this.im2 = -m.im23;
            this.re3 = m.re22;
            this.im3 = m.im22;
            return this;
        } else if ((m.re11 * m.re11) + (m.im11 * m.im11) < 1.0E-10d) {
            this.re1 = 1.0d;
            this.im1 = 0.0d;
            this.re2 = 0.0d;
            this.im2 = 0.0d;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
            return this;
        } else {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = -m.re13;
            this.im2 = -m.im13;
            this.re3 = m.re12;
            this.im3 = m.im12;
            return this;
        }
    }

    /**
     * this is only read, never written. The computed vectors go to m.applyInverseTo with src and
     * dst as further arguments. cc is copied into inv before invert, so cc stays unchanged.
     */
    public final Vec projectOnConic(BiQuaternion m, Vec cc, Vec src, Vec dst) {
        Vec imp = new Vec();
        Vec vt = new Vec();
        Vec sum = new Vec();
        Vec diff = new Vec();
        Vec inv = new Vec();
        inv.set(cc);
        inv.invert();
        if (m.isPositiveDiagonal()) {
            imp.cross(this, inv);
            imp.invert();
            m.applyInverseTo(imp, src, dst);
        } else {
            // In the non-diagonal branch, src and dst are first normalized and combined into their
            // sum and difference. The cross of the sum with inv goes through applyInverseTo once
            // more. Then src, cleaned, decides whether the final cross uses the sum (src real) or
            // the difference.
            m.applyInverseTo(REFERENCE, src, dst);
            src.normalize();
            dst.normalize();
            sum.set(src);
            sum.add(dst);
            diff.set(src);
            diff.subtract(dst);
            vt.cross(sum, inv);
            m.applyInverseTo(vt, src, dst);
            src.clean();
            if (src.isRealOnly()) {
                imp.cross(sum, this);
                imp.invert();
                m.applyInverseTo(imp, src, dst);
            } else {
                imp.cross(diff, this);
                imp.invert();
                m.applyInverseTo(imp, src, dst);
            }
        }
        return this;
    }

    /**
     * Discards the current coordinates and starts from a random real vector, rescaled by invert.
     * It locks tmp1 and then tmp2, in the same order as assignFrom, and transformScratch locks
     * tmp3 inside. The result copied back from tmp1 is random.
     */
    public final Vec pointOnConic(BiQuaternion m) {
        randomizeReal();
        invert();
        synchronized (tmp1) {
            synchronized (tmp2) {
                transformScratch(m, tmp1, tmp2);
                set(tmp1);
            }
        }
        return this;
    }

    /**
     * Fills tmp1 with a random rescaled real vector and hands it to applyInverseTo with this and
     * tmp2. It rescales this with invert only after both locks are released.
     */
    public final Vec assignFrom(BiQuaternion m) {
        synchronized (tmp1) {
            synchronized (tmp2) {
                tmp1.randomizeReal();
                tmp1.invert();
                m.applyInverseTo(tmp1, this, tmp2);
            }
        }
        invert();
        return this;
    }

    /**
     * A random complex vector crossed with vec. By the bilinear cross product the result has a
     * zero plain product with vec.
     */
    public final Vec pointOnLine(Vec vec) {
        randomize();
        cross(vec);
        return this;
    }

    /**
     * Forms this × (m31, m32, −m11) in tmp3, rescales it with invert and passes it to
     * applyInverseTo with v and vs. this itself is returned unchanged.
     */
    public final Vec transformScratch(BiQuaternion a, Vec v, Vec vs) {
        double ar3 = a.re31;
        double ai3 = a.im31;
        double ar4 = a.re32;
        double ai4 = a.im32;
        double ar1 = -a.re11;
        double ai1 = -a.im11;
        synchronized (tmp3) {
            tmp3.re1 = ((this.re2 * ar1) - (this.im2 * ai1)) - ((this.re3 * ar4) - (this.im3 * ai4));
            tmp3.im1 = ((this.re2 * ai1) + (this.im2 * ar1)) - ((this.re3 * ai4) + (this.im3 * ar4));
            tmp3.re2 = ((this.re3 * ar3) - (this.im3 * ai3)) - ((this.re1 * ar1) - (this.im1 * ai1));
            tmp3.im2 = ((this.re3 * ai3) + (this.im3 * ar3)) - ((this.re1 * ai1) + (this.im1 * ar1));
            tmp3.re3 = ((this.re1 * ar4) - (this.im1 * ai4)) - ((this.re2 * ar3) - (this.im2 * ai3));
            tmp3.im3 = ((this.re1 * ai4) + (this.im1 * ar4)) - ((this.re2 * ai3) + (this.im2 * ar3));
            tmp3.invert();
            a.applyInverseTo(tmp3, v, vs);
        }
        return this;
    }

    /**
     * Bilinear cross product of row 2 and row 1 of m. When all six parts fall within ±1e-10, it
     * falls back to (m31, m32, 0). flags and tag are not touched.
     */
    public final Vec setToCenterOf(BiQuaternion m) {
        this.re1 = ((m.re22 * m.re13) - (m.im22 * m.im13)) - ((m.re23 * m.re12) - (m.im23 * m.im12));
        this.im1 = ((m.re22 * m.im13) + (m.im22 * m.re13)) - ((m.re23 * m.im12) + (m.im23 * m.re12));
        this.re2 = ((m.re23 * m.re11) - (m.im23 * m.im11)) - ((m.re21 * m.re13) - (m.im21 * m.im13));
        this.im2 = ((m.re23 * m.im11) + (m.im23 * m.re11)) - ((m.re21 * m.im13) + (m.im21 * m.re13));
        this.re3 = ((m.re21 * m.re12) - (m.im21 * m.im12)) - ((m.re22 * m.re11) - (m.im22 * m.im11));
        this.im3 = ((m.re21 * m.im12) + (m.im21 * m.re12)) - ((m.re22 * m.im11) + (m.im22 * m.re11));
        if (isNearZero()) {
            this.re1 = m.re31;
            this.im1 = m.im31;
            this.re2 = m.re32;
            this.im2 = m.im32;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
        }
        return this;
    }

    public final String toDefaultString() {
        StringBuffer sb = new StringBuffer(40);
        GeometryFormatter.appendVector(sb, this);
        return sb.toString();
    }

    public final String format(DecimalFormat df) {
        StringBuffer sb = new StringBuffer(40);
        GeometryFormatter.appendVectorFormat(sb, this, df);
        return sb.toString();
    }

    /**
     * Moves only the real parts, each by a uniform amount in [−tol/2, tol/2), where tol is the
     * length times relTol. A zero vector stays zero.
     */
    public final Vec perturb(double relTol) {
        double tol = Math.sqrt(normSquared()) * relTol;
        this.re1 += (Math.random() - 0.5d) * tol;
        this.re2 += (Math.random() - 0.5d) * tol;
        this.re3 += (Math.random() - 0.5d) * tol;
        return this;
    }

    /**
     * Every part is uniform in [0, 1). flags and tag are left as they were.
     */
    public final Vec randomize() {
        this.re1 = Math.random();
        this.re2 = Math.random();
        this.re3 = Math.random();
        this.im1 = Math.random();
        this.im2 = Math.random();
        this.im3 = Math.random();
        return this;
    }

    public final Vec randomizeReal() {
        this.re1 = Math.random();
        this.re2 = Math.random();
        this.re3 = Math.random();
        this.im1 = 0.0d;
        this.im2 = 0.0d;
        this.im3 = 0.0d;
        return this;
    }

    /**
     * Uses an open ±1e-10 box on each of the six parts. setToCenterOf relies on it to detect a
     * vanishing cross product.
     */
    public final boolean isNearZero() {
        if (this.im1 < 1.0E-10d && this.im1 > -1.0E-10d && this.im2 < 1.0E-10d && this.im2 > -1.0E-10d && this.im3 < 1.0E-10d && this.im3 > -1.0E-10d && this.re1 < 1.0E-10d && this.re1 > -1.0E-10d && this.re2 < 1.0E-10d && this.re2 > -1.0E-10d && this.re3 < 1.0E-10d && this.re3 > -1.0E-10d) {
            return true;
        }
        return false;
    }

    /**
     * this = (1 − t)·v1 + t·v2 with complex t, written out in parts. t = 0 gives v1, and t = 1
     * gives v2. Both arguments must be Vec instances, or the casts throw.
     */
    public final void interpolate(Tagged vec1, Tagged vec2, Complex t) {
        Vec v1 = (Vec) vec1;
        Vec v2 = (Vec) vec2;
        this.re1 = ((1.0d - t.re) * v1.re1) + (t.im * v1.im1) + (t.re * v2.re1) - (t.im * v2.im1);
        this.im1 = ((1.0d - t.re) * v1.im1) - (t.im * v1.re1) + (t.re * v2.im1) + (t.im * v2.re1);
        this.re2 = ((1.0d - t.re) * v1.re2) + (t.im * v1.im2) + (t.re * v2.re2) - (t.im * v2.im2);
        this.im2 = ((1.0d - t.re) * v1.im2) - (t.im * v1.re2) + (t.re * v2.im2) + (t.im * v2.re2);
        this.re3 = ((1.0d - t.re) * v1.re3) + (t.im * v1.im3) + (t.re * v2.re3) - (t.im * v2.im3);
        this.im3 = ((1.0d - t.re) * v1.im3) - (t.im * v1.re3) + (t.re * v2.im3) + (t.im * v2.re3);
    }

    /**
     * Real-parameter form of the same blend. flags and tag are not touched.
     */
    public final void interpolate(Tagged vec1, Tagged vec2, double t) {
        Vec v1 = (Vec) vec1;
        Vec v2 = (Vec) vec2;
        this.re1 = ((1.0d - t) * v1.re1) + (t * v2.re1);
        this.im1 = ((1.0d - t) * v1.im1) + (t * v2.im1);
        this.re2 = ((1.0d - t) * v1.re2) + (t * v2.re2);
        this.im2 = ((1.0d - t) * v1.im2) + (t * v2.im2);
        this.re3 = ((1.0d - t) * v1.re3) + (t * v2.re3);
        this.im3 = ((1.0d - t) * v1.im3) + (t * v2.im3);
    }

    /**
     * Scales the third coordinate to 1 when it has an imaginary part. It then folds the remaining
     * imaginary parts into the real ones by rotation: re1 − im2 and re2 + im1. Example: (1+2i,
     * 3+4i, 1) becomes (−3, 5, 1). flags is cleared only when unitizeThird runs.
     */
    public final Vec stripImaginary() {
        if (this.im3 != 0.0d) {
            unitizeThird();
        }
        this.re1 -= this.im2;
        this.re2 += this.im1;
        this.im1 = 0.0d;
        this.im2 = 0.0d;
        return this;
    }

    /**
     * Result = mub·T(a, d1a, d2b)·b − mua·T(a, b, d2b)·d1a, where T is Complex.setFromVecTriple.
     * tmpVec must hold the first term before tmpComplex is overwritten. set(b) also copies b's tag
     * and flags into this.
     */
    public final Vec interpolateCubic(Vec a, Vec d1a, Vec b, Vec d2b, double mua, double mub) {
        tmpComplex.setFromVecTriple(a, b, d2b).scale(mua).negate();
        tmpVec.set(d1a).multiply(tmpComplex);
        tmpComplex.setFromVecTriple(a, d1a, d2b).scale(mub);
        set(b).multiply(tmpComplex);
        add(tmpVec);
        return this;
    }

    @Override // app.geometry.Recyclable
    public final Recyclable fresh() {
        return new Vec();
    }

    @Override // app.geometry.Copyable
    public final Copyable copy() {
        Vec vec = new Vec();
        vec.copyFrom(this);
        return vec;
    }

    @Override // app.geometry.Copyable
    public final void copyFrom(Copyable other) {
        set((Vec) other);
    }

    // Dehomogenizes to integer coordinates; (0, 0) when the third coordinate is zero.
    public final Point toPoint() {
        // Example: (10, 20, 2) gives x = 20/4 = 5 and y = 40/4 = 10. A complex third coordinate
        // divides as a complex number, and only the real part of each quotient is kept. The int
        // cast truncates toward zero, so (7, 0, 2) gives x = 3.
        int x = 0;
        int y = 0;
        if (this.re3 != 0.0d || this.im3 != 0.0d) {
            double len = (this.re3 * this.re3) + (this.im3 * this.im3);
            y = (int) (((this.re2 * this.re3) + (this.im2 * this.im3)) / len);
            x = (int) (((this.re1 * this.re3) + (this.im1 * this.im3)) / len);
        }
        return new Point(x, y);
    }

    @Override // geometry.ListValue
    public final Value resolve() {
        return this;
    }

    @Override // geometry.ListValue
    public final GeoList asVector() {
        // Three Complex entries in coordinate order, with the list's flags set from tag.
        // setFromList reads that field back into tag.
        GeoList l = new GeoList();
        Complex c1 = new Complex(this.re1, this.im1);
        Complex c2 = new Complex(this.re2, this.im2);
        Complex c3 = new Complex(this.re3, this.im3);
        l.add(c1);
        l.add(c2);
        l.add(c3);
        l.flags = this.tag;
        return l;
    }

    @Override // app.geometry.Value
    public final boolean isNumeric() {
        return false;
    }

    @Override // geometry.ListValue
    public final int getKind() {
        return 0;
    }

    @Override // app.geometry.Value
    public final boolean isLess(Value v) {
        return false;
    }

    @Override // app.geometry.Value
    public final String asText() {
        // Each coordinate goes through Complex.formatPair, so this output follows that method's
        // rules rather than toString's raw doubles.
        return new StringBuffer("[").append(Complex.formatPair(this.re1, this.im1)).append(",").append(Complex.formatPair(this.re2, this.im2)).append(",").append(Complex.formatPair(this.re3, this.im3)).append("]").toString();
    }

    @Override // app.geometry.Value
    public final Value simplify() {
        return (Vec) copy();
    }
}
