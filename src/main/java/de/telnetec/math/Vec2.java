/*
 * Holds a pair of complex numbers, stored as real and imaginary parts per component, and serves it
 * to the geometry framework as a value and as a copyable and recyclable object. Each setter
 * overwrites all four parts and the kind flag together. setFromVec projects a three-component Vec
 * by dividing its first two components by the third. computeFrom combines four Vec inputs, through
 * static complex scratch objects, into a normalized pair. Equality for recycling is exact on every
 * field, kind included.
 */
package de.telnetec.math;

import app.geometry.Copyable;
import app.geometry.GeoList;
import app.geometry.GeometryFormatter;
import app.geometry.ListValue;
import app.geometry.Recyclable;
import app.geometry.Tagged;
import app.geometry.Value;

import java.text.DecimalFormat;

public final class Vec2 implements Tagged, Copyable, Recyclable, Value,
	ListValue {

	/**
	 * real part of first vector component
	 */
	public double real1;

	/**
	 * real part of second vector component
	 */
	public double real2;

	/**
	 * imag part of first vector component
	 */
	public double imag1;

	/**
	 * imaginary part of second vector component
	 */
	public double imag2;

	/**
	 * flag that setZero() sets to 1
	 */
	public int kind;

	static {
		new Vec2(1.0, 0.0);
		new Vec2(0.0, 1.0);
		new Vec2(1.0, 1.0);
		new Vec2();
	}

	/**
	 * Shared by every instance. computeFrom randomizes it, and the four complexes below hold its
	 * intermediates, so the next call on any Vec2 overwrites them.
	 */
	public static final Vec scratchVec = new Vec();

	public static final Complex scratchA = new Complex();
	public static final Complex scratchB = new Complex();
	public static final Complex scratchC = new Complex();
	public static final Complex scratchD = new Complex();

	public Value resolve() {
		return this;
	}

	/**
	 * Returns a new list of two new Complex objects built from the current parts, so later changes
	 * to this pair do not show in the list.
	 */
	public GeoList asVector() {
		GeoList ret = new GeoList();

		Complex a = new Complex(real1, imag1);
		Complex b = new Complex(real2, imag2);
		ret.add(a);
		ret.add(b);

		return ret;
	}

	public boolean isLess(Value b) {
		return false;
	}

	public int getKind() {
		return 0;
	}

	public boolean isNumeric() {
		return false;
	}

	public String format(DecimalFormat formatter) {
		StringBuffer buff = new StringBuffer(40);
		GeometryFormatter.appendVec2Format(buff, this, formatter);
		return buff.toString();
	}

	public Vec2() {
	}

	public Vec2(double re, double im) {
		real1 = re;
		real2 = im;
		kind = 0;
	}

	/**
	 * Copies all five fields, so the new pair compares equal to the original under isSame.
	 */
	public Vec2(Vec2 a) {
		this.real1 = a.real1;
		this.real2 = a.real2;
		imag1 = a.imag1;
		this.imag2 = a.imag2;
		this.kind = a.kind;
	}

	public void copyFrom(Copyable other) {
		setFromVec2((Vec2) other);
	}

	public Vec2 setFromVec2(Vec2 other) {
		real1 = other.real1;
		real2 = other.real2;
		imag1 = other.imag1;
		imag2 = other.imag2;
		kind = other.kind;

		return this;
	}

	/**
	 * Copies the first two components and the flags, then divides both components by the third.
	 * Example: re1=2 and re3=2, with all else 0, gives real1=1. A third component of zero leaves
	 * the pair zeroed with kind 1.
	 */
	public Vec2 setFromVec(Vec coords) {
		real1 = coords.re1;
		real2 = coords.re2;
		imag1 = coords.im1;
		imag2 = coords.im2;
		kind = coords.flags;

		// divide by the third component
		divideByComplex(coords.re3, coords.im3);

		return this;
	}

	/**
	 * Compares with ==, so any difference in a part, even one from rounding, or any difference in
	 * kind gives false; NaN parts never match.
	 */
	public boolean isSame(Vec2 other) {
		if (real1 == other.real1 && real2 == other.real2
			&& imag1 == other.imag1 && imag2 == other.imag2
			&& kind == other.kind)
			return true;

		return false;
	}

	public Object clone() {
		return new Vec2(this);
	}

	public boolean canRecycle(Object neu) {
		Vec2 cmp = (Vec2) neu;
		return isSame(cmp);
	}

	/**
	 * Copies this pair into the argument, which is the opposite direction to recycle.
	 */
	public void reset(Object neu) {
		((Vec2) neu).setFromVec2((Vec2) this);
	}

	public void recycle(Object old) {
		setFromVec2((Vec2) old);
	}

	public Vec2 setRealParts(double a, double b) {
		real1 = a;
		imag1 = 0;

		real2 = b;
		imag2 = 0;

		kind = 0;
		return this;
	}

	public Vec2 setAll(double re1, double im1, double re2, double im2) {
		real1 = re1;
		real2 = re2;
		imag1 = im1;
		imag2 = im2;
		kind = 0;
		return this;
	}

	public Vec2 setComplexes(Complex a, Complex b) {
		real1 = a.re;
		real2 = b.re;
		imag1 = a.im;
		imag2 = b.im;
		kind = 0;
		return this;
	}

	public Vec2 setZero() {
		real1 = 0;
		real2 = 0;
		imag1 = 0;
		imag2 = 0;
		kind = 1;
		return this;
	}

	/**
	 * Divides each component by the complex number a+ib by multiplying it with the conjugate a-ib
	 * and dividing by a*a+b*b. A zero divisor zeroes the pair and sets kind to 1 instead of
	 * producing NaN or infinity. Example: real1=1, imag1=0 divided by a=0, b=1 gives r=1, real1=0
	 * and imag1=-1, that is 1/i = -i.
	 */
	public Vec2 divideByComplex(double a, double b) {
		double nr, ni, r;

		if ((r = a * a + b * b) == 0.0) {
			setZero();
			return this;
		}
		nr = (real1 * a + imag1 * b) / r;

		ni = (-real1 * b + imag1 * a) / r;
		real1 = nr;
		imag1 = ni;

		nr = (real2 * a + imag2 * b) / r;
		ni = (-real2 * b + imag2 * a) / r;
		real2 = nr;
		imag2 = ni;
		return this;
	}

	/**
	 * Divides all four parts by s with no zero check, so s=0 yields infinities or NaN parts.
	 */
	public Vec2 divideByScalar(double s) {
		real1 /= s;
		imag1 /= s;
		real2 /= s;
		imag2 /= s;
		return this;
	}

	/**
	 * Scales the pair to unit Euclidean length over all four parts. Example: (3,0,4,0) has
	 * normSquared 25, so each part is divided by 5, giving real1=0.6 and real2=0.8. A zero pair
	 * stays zero but ends with kind 1, because setZero runs after kind is set to 0.
	 */
	public Vec2 normalize() {
		kind = 0;
		double ni;
		if ((ni = normSquared()) != 0.0)
			divideByScalar(Math.sqrt(ni));
		else
			setZero();
		return this;
	}

	public String toString() {
		return "[" + real1 + "+i*" + imag1 + "," + real2 + "+i*" + imag2 + "]";
	}

	public double normSquared() {
		return (real1 * real1 + imag1 * imag1 + real2 * real2 + imag2 * imag2);
	}

	public Recyclable fresh() {
		return new Vec2();
	}

	public Copyable copy() {
		Vec2 a = new Vec2();
		a.copyFrom(this);
		return a;
	}

	/**
	 * Fills scratchVec with random values and builds four complexes from it, pairing each point
	 * with each line. The product A*B (point1 with line1, times point2 with line2) and the product
	 * C*D (point1 with line2, times point2 with line1) become the two components, and then the
	 * pair is normalized.
	 */
	public Vec2 computeFrom(Vec point1, Vec point2, Vec line1, Vec line2) {
		Vec h = scratchVec;
		h.randomize();

		scratchA.setFromVecTriple(h, point1, line1);
		scratchB.setFromVecTriple(h, point2, line2);
		scratchC.setFromVecTriple(h, point1, line2);
		scratchD.setFromVecTriple(h, point2, line1);

		scratchA.multiply(scratchB);
		scratchC.multiply(scratchD);

		this.setComplexes(scratchA, scratchC).normalize();
		return this;
	}

	public String asText() {
		return "["
			+ Complex.formatPair(real1, imag1)
			+ ","
			+ Complex.formatPair(real2, imag2)
			+ "]";

	}

	/**
	 * Returns a new copy rather than this instance.
	 */
	public Value simplify() {
		return (Vec2) copy();
	}

}
