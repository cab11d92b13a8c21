/*
 * Holds a mutable complex number as two public doubles plus an invalid flag, and most methods
 * overwrite this object and return it for chaining. Setters derive values from Vec objects with
 * three complex entries (re1/im1 to re3/im3) and from BiQuaternion objects with nine complex
 * entries indexed by row and column. These values include single entries, determinants, traces and
 * bilinear or quadratic forms. Division by zero keeps the value and raises invalid, which set and
 * copies carry and which exact equals rejects. Several methods work through the shared static
 * instances tempA to tempD, tempJ and tempK and the static Vec scratch, so those instances hold no
 * caller data across such calls.
 */
package de.telnetec.math;

import app.geometry.Recyclable;
import app.geometry.GeoList;
import app.geometry.Tagged;
import app.geometry.Value;
import app.geometry.Copyable;
import app.geometry.ListValue;
import app.geometry.ValueCompare;
import app.geometry.GeometryFormatter;
import app.geometry.BiQuaternion;

import java.text.DecimalFormat;

final public class Complex implements Tagged, Copyable, Recyclable, Value, ListValue {
    /**
     * Final only fixes the reference, and the instances themselves are mutable: calling add or
     * negate on ZERO or ONE changes the value every other user sees, so copy first with new
     * Complex(ONE) or clone.
     */
    public static final Complex ZERO = new Complex();
    public static final Complex ONE = new Complex(1);
    public static final Complex MINUS_ONE = new Complex(-1);
    /**
     * OMEGA and OMEGA_CONJUGATE are -1/2 ± (√3/2)i, the two cube roots of one other than one
     * itself; their product is 1, and OMEGA squared is OMEGA_CONJUGATE.
     */
    public static final Complex OMEGA = new Complex(-0.5, 0.5*Math.sqrt(3.0));
    public static final Complex OMEGA_CONJUGATE = new Complex(-0.5, -0.5*Math.sqrt(3.0));

    public double re;
    public double im;
	/**
	 * Zero means valid. reciprocal and divideByComponents set it to 1 on a zero divisor, and set,
	 * the copy constructor, clone and copy carry it. setComponents and setReal clear it, while
	 * add, multiply and the other arithmetic leave it untouched, so a flagged value stays flagged
	 * through later arithmetic.
	 */
	public int invalid;

    public Complex() {
	re = 0.0;
	im = 0.0;
	invalid = 0;
    }

    public Complex(double _re) {
	re = _re;
	im = 0.0;
	invalid = 0;
    }

    public Complex(double _re, double _im) {
	re = _re;
	im = _im;
	invalid = 0;
    }

    public Complex(Complex _c) {
	re = _c.re;
	im = _c.im;
	invalid = _c.invalid;
    }
    /**
     * Throws ClassCastException when s is not a Complex, and copies the invalid flag through set.
     */
    public final void copyFrom(final Copyable s) { set((Complex)s); }
	
    /**
     * Compares both parts exactly and returns false whenever either side is flagged, so a flagged
     * value is not equal even to itself. This overloads rather than overrides Object.equals, so
     * Object-typed calls and hash collections still use identity.
     */
    public final boolean equals(final Complex _c) {
	if (re == _c.re && im == _c.im &&
			invalid == 0 && _c.invalid == 0) return true;
	else return false;
    }

	// cloning and recycling

    public final boolean canRecycle(final Object ob) { return equals((Complex)ob); }
    public final Object clone() { return new Complex(this); }
    /**
     * Copies this into ob, the opposite direction from recycle, which copies ob into this.
     */
    public final void reset(final Object ob) { ((Complex)ob).set(this); }
    public final void recycle(final Object ob) { set((Complex)ob); }

	// setting values

    public final Complex set(final Complex _c) {
		re = _c.re;
		im = _c.im;
		invalid = _c.invalid;
		return this;
    }

    public final Complex setComponents(final double _re, double _im) {
		re = _re;
		im = _im;
		invalid = 0;
		return this;
    }

	public final Complex setReal(final double _re) {
		re = _re;
		im = 0.0;
		invalid = 0;
		return this;
    }

	/**
	 * setFromVecLow and setFromVecHigh take the second and third complex entries of v. Neither
	 * they nor the setFromOm getters touch invalid, so a previously flagged value stays flagged.
	 */
	public final Complex setFromVecLow(final Vec v) {
		re = v.re2; im = v.im2; return this;
	}

	public final Complex setFromVecHigh(final Vec v) {
		re = v.re3; im = v.im3; return this;
	}

	public final Complex setFromOmA(final BiQuaternion c) {
		re = c.re11; im = c.im11; return this;
	}
	public final Complex setFromOmB(final BiQuaternion c) {
		re = c.re21; im = c.im21; return this;
	}
	public final Complex setFromOmC(final BiQuaternion c) {
		re = c.re31; im = c.im31; return this;
	}
	public final Complex setFromOmD(final BiQuaternion c) {
		re = c.re12; im = c.im12; return this;
	}
	public final Complex setFromOmE(final BiQuaternion c) {
		re = c.re22; im = c.im22; return this;
	}
	public final Complex setFromOmF(final BiQuaternion c) {
		re = c.re32; im = c.im32; return this;
	}
	public final Complex setFromOmG(final BiQuaternion c) {
		re = c.re13; im = c.im13; return this;
	}
	public final Complex setFromOmH(final BiQuaternion c) {
		re = c.re23; im = c.im23; return this;
	}
	public final Complex setFromOmI(final BiQuaternion c) {
		re = c.re33; im = c.im33; return this;
	}

	public final Complex add(final Complex _c) {
		re += _c.re;
		im += _c.im;
		return this;
    }

	public final Complex addReal(final double r) {
		re += r;
		return this;
	}

    public final Complex setSum(final Complex c1, final Complex c2) {
		re = c1.re + c2.re;
		im = c1.im + c2.im;
		return this;
    }

    /**
     * Both new parts go into locals first because the imaginary part needs the old re; this also
     * lets multiply(this) square the value. Example: (1+2i)(3+i) gives re = 3 - 2 = 1 and im = 6 +
     * 1 = 7.
     */
    public final Complex multiply(final Complex _c) {
		final double tre = re*_c.re - im*_c.im;
		final double tim = im*_c.re + re*_c.im;
		re = tre;
		im = tim;
		return this;
    }

    public final Complex multiplyComponents(final double cRe, final double cIm) {
		final double tre = re*cRe - im*cIm;
		final double tim = im*cRe + re*cIm;
		re = tre;
		im = tim;
		return this;
    }

	public final Complex scale(final double r) {
		re *= r;
		im *= r;
		return this;
	}

    /**
     * Writes re before reading the inputs again for im, so this must not be c1 or c2; when it is,
     * use set(c1).multiply(c2) instead.
     */
    public final Complex setProduct(final Complex c1, final Complex c2) {
		re = c1.re*c2.re - c1.im*c2.im;
		im = c1.im*c2.re + c1.re*c2.im;
		return this;
    }

    public final Complex subtract(final Complex _c) {
		re -= _c.re;
		im -= _c.im;
		return this;
    }

    public final Complex setDifference(final Complex c1, final Complex c2) {
		re = c1.re - c2.re;
		im = c1.im - c2.im;
		return this;
    }

    /**
     * Only the divisor's parts are used; its invalid flag is not carried over.
     */
    public final Complex divide(final Complex _c) {
		return divideByComponents(_c.re, _c.im);
    }

    /**
     * Computes conj(z)/|z|²; for 3+4i, den = 25 and the result is 0.12 - 0.16i. A zero value keeps
     * its parts and only raises invalid.
     */
    public final Complex reciprocal() {
		double den = re*re + im*im;
		if (den == 0.0) {
			invalid = 1;
			return this;
		}

		final double tre =  re/den;
		final double tim =  -im/den;
		re = tre;
		im = tim;
		return this;
    }

    /**
     * Multiplies by the conjugate of the divisor and divides by its squared modulus. For
     * (1+2i)/(1+i), den = 2, re = (1+2)/2 = 1.5 and im = (-1+2)/2 = 0.5. A zero divisor leaves the
     * value unchanged and raises invalid.
     */
    public final Complex divideByComponents(final double denRe, final double denIm) {
		double den = denRe*denRe + denIm*denIm;
		if (den == 0.0) {
			invalid = 1;
			return this;
		}

		final double tre =  (re*denRe + im*denIm)/den;
		final double tim =  (-re*denIm + im*denRe)/den;
		re = tre;
		im = tim;
		return this;
    }

	/**
	 * There is no zero check: r = 0 gives infinite or NaN parts, and invalid is not raised.
	 */
	public final Complex divideReal(final double r) {
		re = re/r;
		im = im/r;
		return this;
	}

	/**
	 * Starts from a copy of dividend, including its invalid flag. If this is divisor but not
	 * dividend, set overwrites the divisor first and the result is dividend/dividend.
	 */
	public final Complex setQuotient(final Complex dividend, final Complex divisor) {
		set(dividend);
		return divide(divisor);
	}

    public final Complex negate() {
		re = -re;
		im = -im;
		return this;
    }

	/**
	 * Computes re/|z|² and -im/|z|², the same value as reciprocal but without its zero test: zero
	 * gives NaN parts and invalid stays as it was.
	 */
	public final Complex reciprocalConjugate() {
		final double r2 = re*re + im*im;
		re /= r2;
		im = -im/r2;
		return this;
	}

    public final double normSquared() {
		return re*re + im*im;
    }

    /**
     * Computes the complex determinant of the 3x3 matrix with rows v1, v2 and v3 as six signed
     * permutation products. Each triple product abc contributes Re(abc) = ar·br·cr - ai·bi·cr -
     * ai·br·ci - ar·bi·ci, with a matching four-term imaginary part.
     */
    public final Complex setFromVecTriple(final Vec v1, final Vec v2, final Vec v3) {
		re = v1.re1*v2.re2*v3.re3 - v1.im1*v2.im2*v3.re3 - v1.im1*v2.re2*v3.im3 - v1.re1*v2.im2*v3.im3
		+ v1.re3*v2.re1*v3.re2 - v1.im3*v2.im1*v3.re2 - v1.im3*v2.re1*v3.im2 - v1.re3*v2.im1*v3.im2
		+ v1.re2*v2.re3*v3.re1 - v1.im2*v2.im3*v3.re1 - v1.im2*v2.re3*v3.im1 - v1.re2*v2.im3*v3.im1
		- v1.re1*v2.re3*v3.re2 + v1.im1*v2.im3*v3.re2 + v1.im1*v2.re3*v3.im2 + v1.re1*v2.im3*v3.im2
		- v1.re3*v2.re2*v3.re1 + v1.im3*v2.im2*v3.re1 + v1.im3*v2.re2*v3.im1 + v1.re3*v2.im2*v3.im1
		- v1.re2*v2.re1*v3.re3 + v1.im2*v2.im1*v3.re3 + v1.im2*v2.re1*v3.im3 + v1.re2*v2.im1*v3.im3;
		im = -v1.im1*v2.im2*v3.im3 + v1.im1*v2.re2*v3.re3 + v1.re1*v2.re2*v3.im3 + v1.re1*v2.im2*v3.re3
		- v1.im3*v2.im1*v3.im2 + v1.im3*v2.re1*v3.re2 + v1.re3*v2.re1*v3.im2 + v1.re3*v2.im1*v3.re2
		- v1.im2*v2.im3*v3.im1 + v1.im2*v2.re3*v3.re1 + v1.re2*v2.re3*v3.im1 + v1.re2*v2.im3*v3.re1
		+ v1.im1*v2.im3*v3.im2 - v1.im1*v2.re3*v3.re2 - v1.re1*v2.re3*v3.im2 - v1.re1*v2.im3*v3.re2
		+ v1.im3*v2.im2*v3.im1 - v1.im3*v2.re2*v3.re1 - v1.re3*v2.re2*v3.im1 - v1.re3*v2.im2*v3.re1
		+ v1.im2*v2.im1*v3.im3 - v1.im2*v2.re1*v3.re3 - v1.re2*v2.re1*v3.im3 - v1.re2*v2.im1*v3.re3;
		return this;
    }

    /**
     * Applies the same six-permutation expansion as setFromVecTriple to the entries of c, with the
     * row index first, giving det(c) in complex arithmetic.
     */
    public final Complex setFromOmDeterminant(final BiQuaternion c) {
		re = c.re11*c.re22*c.re33 - c.im11*c.im22*c.re33 - c.im11*c.re22*c.im33 - c.re11*c.im22*c.im33
		+ c.re13*c.re21*c.re32 - c.im13*c.im21*c.re32 - c.im13*c.re21*c.im32 - c.re13*c.im21*c.im32
		+ c.re12*c.re23*c.re31 - c.im12*c.im23*c.re31 - c.im12*c.re23*c.im31 - c.re12*c.im23*c.im31
		- c.re11*c.re23*c.re32 + c.im11*c.im23*c.re32 + c.im11*c.re23*c.im32 + c.re11*c.im23*c.im32
		- c.re13*c.re22*c.re31 + c.im13*c.im22*c.re31 + c.im13*c.re22*c.im31 + c.re13*c.im22*c.im31
		- c.re12*c.re21*c.re33 + c.im12*c.im21*c.re33 + c.im12*c.re21*c.im33 + c.re12*c.im21*c.im33;
		im = -c.im11*c.im22*c.im33 + c.im11*c.re22*c.re33 + c.re11*c.re22*c.im33 + c.re11*c.im22*c.re33
		- c.im13*c.im21*c.im32 + c.im13*c.re21*c.re32 + c.re13*c.re21*c.im32 + c.re13*c.im21*c.re32
		- c.im12*c.im23*c.im31 + c.im12*c.re23*c.re31 + c.re12*c.re23*c.im31 + c.re12*c.im23*c.re31
		+ c.im11*c.im23*c.im32 - c.im11*c.re23*c.re32 - c.re11*c.re23*c.im32 - c.re11*c.im23*c.re32
		+ c.im13*c.im22*c.im31 - c.im13*c.re22*c.re31 - c.re13*c.re22*c.im31 - c.re13*c.im22*c.re31
		+ c.im12*c.im21*c.im33 - c.im12*c.re21*c.re33 - c.re12*c.re21*c.im33 - c.re12*c.im21*c.re33;
		return this;
	}

    /**
     * Computes the determinant of the upper-left 2x2 block, c11·c22 - c12·c21, in complex
     * arithmetic.
     */
    public final Complex setFromOmPartial(final BiQuaternion c) {
		re = c.re11*c.re22 - c.im11*c.im22 - c.re12*c.re21 + c.im12*c.im21;
		im = c.im11*c.re22 + c.re11*c.im22 - c.im12*c.re21 - c.re12*c.im21;
		return this;
    }

    public final Complex setTrace(final BiQuaternion c) {
		// This is the sum of the diagonal entries 11, 22 and 33 of c.
		re = c.re11 + c.re22 + c.re33;
		im = c.im11 + c.im22 + c.im33;
		return this;
    }

	// sum of the three determinants that take one row from c1 and the other rows from c2
	public final Complex setMixed(final BiQuaternion c1, final BiQuaternion c2) {
		// Each of the three blocks replaces one row of det(c2) by the same row of c1. By
		// multilinearity the total is the coefficient of t in det(c2 + t·c1), and with c1 == c2 it
		// is 3·det(c2).
		re = c1.re11*c2.re22*c2.re33 - c1.im11*c2.im22*c2.re33 - c1.im11*c2.re22*c2.im33 - c1.re11*c2.im22*c2.im33
		+ c1.re13*c2.re21*c2.re32 - c1.im13*c2.im21*c2.re32 - c1.im13*c2.re21*c2.im32 - c1.re13*c2.im21*c2.im32
		+ c1.re12*c2.re23*c2.re31 - c1.im12*c2.im23*c2.re31 - c1.im12*c2.re23*c2.im31 - c1.re12*c2.im23*c2.im31
		- c1.re11*c2.re23*c2.re32 + c1.im11*c2.im23*c2.re32 + c1.im11*c2.re23*c2.im32 + c1.re11*c2.im23*c2.im32
		- c1.re13*c2.re22*c2.re31 + c1.im13*c2.im22*c2.re31 + c1.im13*c2.re22*c2.im31 + c1.re13*c2.im22*c2.im31
		- c1.re12*c2.re21*c2.re33 + c1.im12*c2.im21*c2.re33 + c1.im12*c2.re21*c2.im33 + c1.re12*c2.im21*c2.im33;
		im = -c1.im11*c2.im22*c2.im33 + c1.im11*c2.re22*c2.re33 + c1.re11*c2.re22*c2.im33 + c1.re11*c2.im22*c2.re33
		- c1.im13*c2.im21*c2.im32 + c1.im13*c2.re21*c2.re32 + c1.re13*c2.re21*c2.im32 + c1.re13*c2.im21*c2.re32
		- c1.im12*c2.im23*c2.im31 + c1.im12*c2.re23*c2.re31 + c1.re12*c2.re23*c2.im31 + c1.re12*c2.im23*c2.re31
		+ c1.im11*c2.im23*c2.im32 - c1.im11*c2.re23*c2.re32 - c1.re11*c2.re23*c2.im32 - c1.re11*c2.im23*c2.re32
		+ c1.im13*c2.im22*c2.im31 - c1.im13*c2.re22*c2.re31 - c1.re13*c2.re22*c2.im31 - c1.re13*c2.im22*c2.re31
		+ c1.im12*c2.im21*c2.im33 - c1.im12*c2.re21*c2.re33 - c1.re12*c2.re21*c2.im33 - c1.re12*c2.im21*c2.re33;
		// In this block row 2 comes from c1 and rows 1 and 3 from c2; the final block takes row 3
		// from c1.
		re += c2.re11*c1.re22*c2.re33 - c2.im11*c1.im22*c2.re33 - c2.im11*c1.re22*c2.im33 - c2.re11*c1.im22*c2.im33
		+ c2.re13*c1.re21*c2.re32 - c2.im13*c1.im21*c2.re32 - c2.im13*c1.re21*c2.im32 - c2.re13*c1.im21*c2.im32
		+ c2.re12*c1.re23*c2.re31 - c2.im12*c1.im23*c2.re31 - c2.im12*c1.re23*c2.im31 - c2.re12*c1.im23*c2.im31
		- c2.re11*c1.re23*c2.re32 + c2.im11*c1.im23*c2.re32 + c2.im11*c1.re23*c2.im32 + c2.re11*c1.im23*c2.im32
		- c2.re13*c1.re22*c2.re31 + c2.im13*c1.im22*c2.re31 + c2.im13*c1.re22*c2.im31 + c2.re13*c1.im22*c2.im31
		- c2.re12*c1.re21*c2.re33 + c2.im12*c1.im21*c2.re33 + c2.im12*c1.re21*c2.im33 + c2.re12*c1.im21*c2.im33;
		im += -c2.im11*c1.im22*c2.im33 + c2.im11*c1.re22*c2.re33 + c2.re11*c1.re22*c2.im33 + c2.re11*c1.im22*c2.re33
		- c2.im13*c1.im21*c2.im32 + c2.im13*c1.re21*c2.re32 + c2.re13*c1.re21*c2.im32 + c2.re13*c1.im21*c2.re32
		- c2.im12*c1.im23*c2.im31 + c2.im12*c1.re23*c2.re31 + c2.re12*c1.re23*c2.im31 + c2.re12*c1.im23*c2.re31
		+ c2.im11*c1.im23*c2.im32 - c2.im11*c1.re23*c2.re32 - c2.re11*c1.re23*c2.im32 - c2.re11*c1.im23*c2.re32
		+ c2.im13*c1.im22*c2.im31 - c2.im13*c1.re22*c2.re31 - c2.re13*c1.re22*c2.im31 - c2.re13*c1.im22*c2.re31
		+ c2.im12*c1.im21*c2.im33 - c2.im12*c1.re21*c2.re33 - c2.re12*c1.re21*c2.im33 - c2.re12*c1.im21*c2.re33;
		re += c2.re11*c2.re22*c1.re33 - c2.im11*c2.im22*c1.re33 - c2.im11*c2.re22*c1.im33 - c2.re11*c2.im22*c1.im33
		+ c2.re13*c2.re21*c1.re32 - c2.im13*c2.im21*c1.re32 - c2.im13*c2.re21*c1.im32 - c2.re13*c2.im21*c1.im32
		+ c2.re12*c2.re23*c1.re31 - c2.im12*c2.im23*c1.re31 - c2.im12*c2.re23*c1.im31 - c2.re12*c2.im23*c1.im31
		- c2.re11*c2.re23*c1.re32 + c2.im11*c2.im23*c1.re32 + c2.im11*c2.re23*c1.im32 + c2.re11*c2.im23*c1.im32
		- c2.re13*c2.re22*c1.re31 + c2.im13*c2.im22*c1.re31 + c2.im13*c2.re22*c1.im31 + c2.re13*c2.im22*c1.im31
		- c2.re12*c2.re21*c1.re33 + c2.im12*c2.im21*c1.re33 + c2.im12*c2.re21*c1.im33 + c2.re12*c2.im21*c1.im33;
		im += -c2.im11*c2.im22*c1.im33 + c2.im11*c2.re22*c1.re33 + c2.re11*c2.re22*c1.im33 + c2.re11*c2.im22*c1.re33
		- c2.im13*c2.im21*c1.im32 + c2.im13*c2.re21*c1.re32 + c2.re13*c2.re21*c1.im32 + c2.re13*c2.im21*c1.re32
		- c2.im12*c2.im23*c1.im31 + c2.im12*c2.re23*c1.re31 + c2.re12*c2.re23*c1.im31 + c2.re12*c2.im23*c1.re31
		+ c2.im11*c2.im23*c1.im32 - c2.im11*c2.re23*c1.re32 - c2.re11*c2.re23*c1.im32 - c2.re11*c2.im23*c1.re32
		+ c2.im13*c2.im22*c1.im31 - c2.im13*c2.re22*c1.re31 - c2.re13*c2.re22*c1.im31 - c2.re13*c2.im22*c1.re31
		+ c2.im12*c2.im21*c1.im33 - c2.im12*c2.re21*c1.re33 - c2.re12*c2.re21*c1.im33 - c2.re12*c2.im21*c1.re33;
		return this;
	}

    /**
     * Forms the plain bilinear sum v1[i]·v2[i] with no conjugation, so v = (i, 0, 0) paired with
     * itself gives -1 rather than a length.
     */
    public final Complex setFromVecProduct(final Vec v1, final Vec v2) {
		re = v1.re1*v2.re1 - v1.im1*v2.im1 + v1.re2*v2.re2 - v1.im2*v2.im2 + v1.re3*v2.re3 - v1.im3*v2.im3;
		im = v1.re1*v2.im1 + v1.im1*v2.re1 + v1.re2*v2.im2 + v1.im2*v2.re2 + v1.re3*v2.im3 + v1.im3*v2.re3;
		return this;
    }

    // sum of conj(v1[i])*v2[i]
    public final Complex setFromVecConjProduct(final Vec v1, final Vec v2) {
		// With v1 == v2 the imaginary terms cancel pairwise, and re is the squared length of v.
		re = v1.re1*v2.re1 + v1.im1*v2.im1 + v1.re2*v2.re2 + v1.im2*v2.im2 + v1.re3*v2.re3 + v1.im3*v2.im3;
		im = v1.re1*v2.im1 - v1.im1*v2.re1 + v1.re2*v2.im2 - v1.im2*v2.re2 + v1.re3*v2.im3 - v1.im3*v2.re3;
		return this;
    }

    /**
     * Computes the quadratic form vᵀ·c·v without conjugation: first t = c·v, with row N of c
     * dotted with v, then the sum of v[N]·t[N]. For the identity matrix this equals
     * setFromVecProduct(v, v).
     */
    public final Complex evaluate(final BiQuaternion c, final Vec v) {
		final double tre1 = c.re11*v.re1 - c.im11*v.im1 + c.re12*v.re2 - c.im12*v.im2 + c.re13*v.re3 - c.im13*v.im3;
		final double tre2 = c.re21*v.re1 - c.im21*v.im1 + c.re22*v.re2 - c.im22*v.im2 + c.re23*v.re3 - c.im23*v.im3;
		final double tre3 = c.re31*v.re1 - c.im31*v.im1 + c.re32*v.re2 - c.im32*v.im2 + c.re33*v.re3 - c.im33*v.im3;
		final double tim1 = c.re11*v.im1 + c.im11*v.re1 + c.re12*v.im2 + c.im12*v.re2 + c.re13*v.im3 + c.im13*v.re3;
		final double tim2 = c.re21*v.im1 + c.im21*v.re1 + c.re22*v.im2 + c.im22*v.re2 + c.re23*v.im3 + c.im23*v.re3;
		final double tim3 = c.re31*v.im1 + c.im31*v.re1 + c.re32*v.im2 + c.im32*v.re2 + c.re33*v.im3 + c.im33*v.re3;
		re = v.re1*tre1 - v.im1*tim1 + v.re2*tre2 - v.im2*tim2 + v.re3*tre3 - v.im3*tim3;
		im = v.re1*tim1 + v.im1*tre1 + v.re2*tim2 + v.im2*tre2 + v.re3*tim3 + v.im3*tre3;
		return this;
    }

	/**
	 * Uses an absolute tolerance of 1e-10 on each part separately, strict at the boundary; unlike
	 * equals, it ignores invalid.
	 */
	public final boolean approxEquals(final Complex _c) {
		final double pre = _c.re - re;
		final double pim = _c.im - im;
		if ( pre<1e-10 && pre>-1e-10 && pim<1e-10 && pim>-1e-10 ) return true;
		else return false;
	}

	/**
		This is really just re==0.0 && im==0.0
	*/
	public final boolean isZero() {
		if (re==0.0 && im==0.0) return true; return false;
	}

	/**
	 * Applies the same 1e-10 bound on each part that approxEquals uses, here against zero.
	 */
	public final boolean isApproxZero() {
		if (re<1e-10 && re>-1e-10 && im<1e-10 && im>-1e-10) return true;
		else return false;
	}

	/**
	 * Tests only the imaginary part, with the looser bound of 1e-06; re may be anything.
	 */
	public final boolean isApproxReal() {
		if (im<1e-06 && im>-1e-06) return true;
		return false;
	}

    /**
     * Math.atan2 gives theta in [-π, π], so the half angle lies in [-π/2, π/2] and re is never
     * negative. For -4, r = 2 and theta = π, giving about 0 + 2i.
     */
    final public Complex sqrt() {
		final double r = Math.sqrt( Math.sqrt(re*re + im*im) );
		final double theta = Math.atan2(im, re);
		im = r*Math.sin(theta/2.0);
		re = r*Math.cos(theta/2.0);
		return this;
    }

	/**
	 * Returns the entry of c with the largest squared modulus, scanning 11, 12, 13, 21 and on to
	 * 33. The strict comparison keeps the earlier entry on a tie, so c11 = 1 and c12 = i yields 1,
	 * and an all-zero c yields c11. cval is not updated for entry 33 because nothing reads it
	 * afterwards.
	 */
	public final Complex setScaleOf(final BiQuaternion c) {
		re = c.re11;
		im = c.im11;
		double cval = re*re+im*im;
		double cnew = c.re12*c.re12+c.im12*c.im12;
		if (cval<cnew) {
			cval=cnew;
			re = c.re12;
			im = c.im12;
		}
		cnew = c.re13*c.re13+c.im13*c.im13;
		if (cval<cnew) {
			cval=cnew;
			re = c.re13;
			im = c.im13;
		}
		cnew = c.re21*c.re21+c.im21*c.im21;
		if (cval<cnew) {
			cval=cnew;
			re = c.re21;
			im = c.im21;
		}
		cnew = c.re22*c.re22+c.im22*c.im22;
		if (cval<cnew) {
			cval=cnew;
			re = c.re22;
			im = c.im22;
		}
		cnew = c.re23*c.re23+c.im23*c.im23;
		if (cval<cnew) {
			cval=cnew;
			re = c.re23;
			im = c.im23;
		}
		cnew = c.re31*c.re31+c.im31*c.im31;
		if (cval<cnew) {
			cval=cnew;
			re = c.re31;
			im = c.im31;
		}
		cnew = c.re32*c.re32+c.im32*c.im32;
		if (cval<cnew) {
			cval=cnew;
			re = c.re32;
			im = c.im32;
		}
		cnew = c.re33*c.re33+c.im33*c.im33;
		if (cval<cnew) {
			re = c.re33;
			im = c.im33;
		}
		return this;
	}

    /**
     * Narrows both parts to float before concatenation, and a negative imaginary part prints after
     * the plus sign, so 1-2i gives "1.0+i*-2.0".
     */
    public final String toString() {
	return ""+(float)re+"+i*"+(float)im;
    }

	/**
	 * formatString, formatPair and format all fill a StringBuffer through GeometryFormatter; the
	 * 40 only presizes the buffer, and it grows as needed.
	 */
	public final String formatString() {
		final StringBuffer sb = new StringBuffer(40);
		GeometryFormatter.appendComplexValue(sb, this);
		return sb.toString();
	}

	public static final String formatPair(final double re, final double im) {
		final StringBuffer sb = new StringBuffer(40);
		GeometryFormatter.appendComplex(sb, re, im);
		return sb.toString();
	}

	public final String format(final DecimalFormat format) {
		final StringBuffer sb = new StringBuffer(40);
		GeometryFormatter.appendComplexValueFormat(sb, this, format);
		return sb.toString();
	}

	/**
	 * Computes (1-t)·low + t·high with a complex weight t, written out in real parts. t = 0 gives
	 * low, t = 1 gives high and t = 0.5 gives the midpoint. low and high must be Complex or a
	 * ClassCastException follows, and invalid is not changed.
	 */
	public final void interpolate(final Tagged low, final Tagged high, final Complex t) {
		final Complex lowC = (Complex)low, highC = (Complex)high;
		re = (1.0-t.re)*lowC.re + t.im*lowC.im + t.re*highC.re - t.im*highC.im;
		im = (1.0-t.re)*lowC.im - t.im*lowC.re + t.re*highC.im + t.im*highC.re;
	}

	/**
		Returns this for call chaining.
	*/
    public final Complex perturb(final double fuzzFactor) {
		// Adds an independent uniform offset in [-delta/2, delta/2) to each part, where delta
		// grows with the modulus. For 3+4i and fuzzFactor 0.01, s = 5 and delta = 0.15, so each
		// part moves by less than 0.075. The offsets come from Math.random, so repeated calls
		// differ.
		final double s = Math.sqrt(normSquared());
		final double delta = 0.1 + s*fuzzFactor;
		re += (Math.random() - 0.5)*delta;
		im += (Math.random() - 0.5)*delta;
		return this;
    }

    /**
     * Takes the natural log with the argument in [0, 2π): negative atan2 results are raised by 2π,
     * so -i gives im = 3π/2. The negative real axis, including one with a -0.0 imaginary part,
     * gets π. A zero c gives re = -Infinity.
     */
    public final Complex setLog(final Complex c) {
		double charg;
		final double r = Math.sqrt(c.normSquared());
		charg = c.im;
		im = Math.atan2(c.im, c.re);
		if (charg < 0) im += 2.0*Math.PI;
		if (charg == 0.0 && c.re < 0) im = Math.PI;
		re = Math.log(r);
		return this;
    }

    /**
     * Starts the same way as setLog, then moves values above π down by 2π, giving the argument in
     * (-π, π]. So -i gives -π/2, while -1 keeps π.
     */
    public final Complex setLogPrincipal(final Complex c) {
		double charg;
		final double r = Math.sqrt(c.normSquared());
		charg = c.im;
		im = Math.atan2(c.im, c.re);
		if (charg < 0) im += 2.0*Math.PI;
		if (charg == 0.0 && c.re < 0) im = Math.PI;
		if (im > Math.PI) im -= 2.0*Math.PI;
		re = Math.log(r);
		return this;
    }

    /**
     * Uses arccos(z) = π/2 + i·log(i·z + sqrt(1 - z²)), with tempJ holding sqrt(1 - z²) and tempK
     * the log argument. c must not be tempJ, which is rewritten before tempK reads c. For z = 0
     * the log of 1 is 0, so the result is π/2.
     */
    final public Complex setArccos(final Complex c) {
		tempJ.set(c);
		tempJ.multiply(c).negate().addReal(1.0).sqrt();
		tempK.set(c).multiplyComponents(0.0, 1.0).add(tempJ);
		setLogPrincipal(tempK).multiplyComponents(0.0, 1.0).addReal(0.5*Math.PI);
		return this;
    }

    /**
     * Uses arcsin(z) = -i·log(i·z + sqrt(1 - z²)), built in the same temporaries as setArccos and
     * under the same rule about c. For z = 1 the argument is i, its log is iπ/2, and the result is
     * π/2.
     */
    final public Complex setArcsin(final Complex c) {
		tempJ.set(c);
		tempJ.multiply(c).negate().addReal(1.0).sqrt();
		tempK.set(c).multiplyComponents(0.0, 1.0).add(tempJ);
		setLogPrincipal(tempK).multiplyComponents(0.0, -1.0);
		return this;
    }

    /**
     * Uses arctan(z) = (i/2)·(log(1 - i·z) - log(1 + i·z)). c must not be tempJ, since tempK reads
     * c after tempJ has been rewritten. At z = ±i one log argument is zero, and the parts become
     * non-finite.
     */
    final public Complex setArctan(final Complex c) {
		tempJ.set(c).multiplyComponents(0.0, -1.0).addReal(1.0);
		tempJ.setLogPrincipal(tempJ);
		tempK.set(c).multiplyComponents(0.0, 1.0).addReal(1.0);
		tempK.setLogPrincipal(tempK);
		tempJ.subtract(tempK).multiplyComponents(0.0, 0.5);
		set(tempJ);
		return this;
    }

    /**
     * Computes e^(x+iy) = e^x·(cos y + i·sin y); for x = 0 and y = π this gives -1 up to rounding.
     */
    final public Complex setExp(final Complex c) {
		final double r = Math.exp(c.re);
		re = r*Math.cos(c.im);
		im = r*Math.sin(c.im);
		return this;
    }

    /**
     * Forms e^(-y)·e^(ix) and e^(y)·e^(-ix) and averages them, which yields re = cos x·cosh y and
     * im = -sin x·sinh y for c = x + iy. A large |y| overflows Math.exp to infinity.
     */
    final public Complex setCos(final Complex c) {
		double rplus, rminus;
		double svalplus = 0.0, svalminus = 0.0, cvalplus = 0.0, cvalminus = 0.0;

		rplus = Math.exp(c.im);
		svalplus = rplus*Math.sin(-c.re);
		cvalplus = rplus*Math.cos(-c.re);
		rminus = Math.exp(-c.im);
		svalminus = rminus*Math.sin(c.re);
		cvalminus = rminus*Math.cos(c.re);
		im = (svalplus + svalminus)/2.0;
		re = (cvalplus + cvalminus)/2.0;
		return this;
    }

    final public Complex setTan(final Complex c) {
		// c must not be tempJ, because tempJ is overwritten before setCos reads c. A zero
		// denominator sets invalid.
		tempJ.setSin(c);
		tempK.setCos(c);
		setQuotient(tempJ, tempK);
		return this;
    }

    /**
     * Combines the same two exponentials as setCos, here giving re = sin x·cosh y and im = cos
     * x·sinh y.
     */
    final public Complex setSin(final Complex c) {
		double rplus, rminus;
		double svalplus = 0.0, svalminus = 0.0, cvalplus = 0.0, cvalminus = 0.0;

		rplus = Math.exp(c.im);
		svalplus = rplus*Math.sin(-c.re);
		cvalplus = rplus*Math.cos(-c.re);
		rminus = Math.exp(-c.im);
		svalminus = rminus*Math.sin(c.re);
		cvalminus = rminus*Math.cos(c.re);
		re = -(svalplus - svalminus)/2.0;
		im = (cvalplus - cvalminus)/2.0;
		return this;
    }

    /**
     * Treats (real1, imag1) and (real2, imag2) as complex numbers a and b and returns b/(a + b).
     * If a + b is zero, reciprocal raises invalid and the zero value times b stays zero.
     */
    public final Complex setFromVec2(final Vec2 v) {
		re = v.real1 + v.real2;
		im = v.imag1 + v.imag2;
		reciprocal().multiplyComponents(v.real2, v.imag2);
		return this;
	}

	/**
	 * Shared by every call of setFromOmVecs, which refills it from c each time.
	 */
	private static final Vec scratch = new Vec();

	/**
	 * Forms det(s,v1,v3)·det(s,v2,v4) / (det(s,v1,v4)·det(s,v2,v3)), with s the vector filled from
	 * c, a cross-ratio-shaped quotient of triple determinants. A zero denominator determinant
	 * raises invalid and skips that one division. tempA to tempD and scratch are overwritten.
	 */
	public final Complex setFromOmVecs(final BiQuaternion c, final Vec v1, final Vec v2, final Vec v3, final Vec v4) {
		scratch.assignFrom(c);
		tempA.setFromVecTriple(scratch, v1, v3);
		tempB.setFromVecTriple(scratch, v2, v4);
		tempC.setFromVecTriple(scratch, v1, v4);
		tempD.setFromVecTriple(scratch, v2, v3);
		set(tempA).multiply(tempB).divide(tempC).divide(tempD);
		return this;
	}

	public final Complex setFromQuad(final Complex a, final Complex b, final Complex c, final Complex d) {
		set(a).subtract(c); // a-c
		return this;
	}

	public final Complex setFromQuadB(final Complex a, final Complex b, final Complex c, final Complex d) {
		set(b).subtract(d); // b-d
		return this;
	}

	/**
	 * Sets e = a - c and f = b - d. e is written before f reads b and d, so e must not be b, c or
	 * d.
	 */
	public static final void computeQuad(final Complex a, final Complex b, final Complex c, final Complex d, final Complex e, final Complex f) {
		e.setFromQuad(a, b, c, d);
		f.setFromQuadB(a, b, c, d);
	}

	/**
	 * Keeps b·d in tempJ, so d must not be tempJ. this must not be b, c or d, because set(a)
	 * overwrites it first.
	 */
	public final Complex setFromQuadC(final Complex a, final Complex b, final Complex c, final Complex d) {
		set(a).multiply(c); tempJ.set(b).multiply(d); subtract(tempJ);// a*c-b*d
		return this;
	}

	/**
	 * Keeps b·c in tempJ, so c must not be tempJ. this must not be b, c or d.
	 */
	public final Complex setFromQuadD(final Complex a, final Complex b, final Complex c, final Complex d) {
		set(a).multiply(d); tempJ.set(b).multiply(c); add(tempJ);// a*d+b*c
		return this;
	}

	/**
	 * Sets e = a·c - b·d and f = a·d + b·c, the two parts of (a + b·j)(c + d·j) with j² = -1. e is
	 * written first and rewrites tempJ, so e must not be any of a, b, c or d, and none of the
	 * inputs may be tempJ.
	 */
	public static final void computeQuadB(final Complex a, final Complex b, final Complex c, final Complex d, final Complex e, final Complex f) {
		e.setFromQuadC(a, b, c, d);
		f.setFromQuadD(a, b, c, d);
	}

	// scratch variables

    public static final Complex tempA = new Complex();
    public static final Complex tempB = new Complex();
    public static final Complex tempC = new Complex();
    public static final Complex tempD = new Complex();

    /**
     * tempJ is overwritten by setArccos, setArcsin, setArctan, setTan, setFromQuadC and
     * setFromQuadD, and tempK by the first four of these. tempA to tempD are overwritten by
     * setFromOmVecs. A value kept in any of them does not survive those calls, and concurrent
     * threads share them.
     */
    public static final Complex tempJ = new Complex();
    public static final Complex tempK = new Complex();

	/*
		Value methods.
	*/

	public final int getKind() { return 2; }

	/**
	 * fresh returns a new zero, while copy goes through copyFrom and set and so also carries the
	 * invalid flag.
	 */
	public final Recyclable fresh() { return new Complex(); }
	public final Copyable copy() {
		Complex c = new Complex();
		c.copyFrom(this);
		return c;
	}

	/** Returns formatString(). */
	public final String asText() { return formatString(); }
	public final boolean isNumeric() { return false; }
	/** Value grammar - by definition returns this. */
	public final Value resolve() { return this; }
	/** Returns a list holding this. */
	public final GeoList asVector() { GeoList v = new GeoList(); v.add(this); return v; }
	/** Value grammar - another complex compares by real part, then imaginary part. */
	public final boolean isLess(final Value v) {
		// Compares parts exactly. && binds tighter than ||, so the test is re < that.re, or equal
		// re with a smaller im: 1+2i is less than 1+3i but not less than 0+5i.
		if (v.getKind()==2) {
			final Complex that = (Complex)v;
			if (re<that.re || re==that.re && im<that.im) return true; else return false;
		} else return ValueCompare.lessThan(this, v);
	}
	/**
	 * Returns a new copy rather than this, so callers can change the result without touching the
	 * original.
	 */
	public final Value simplify() { return (Complex)copy(); }
}
