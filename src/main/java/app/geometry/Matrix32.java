/*
 * Holds two independent 3x3 matrices, m and n, and both start as identity. transform applies m to
 * a Vec and transformSecond applies n. dotRow0 to dotRow2 give single rows of n for callers
 * working with loose doubles. copyFrom copies both matrices and returns this for chaining.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.io.Serializable;

public final class Matrix32 implements Serializable {

    /**
     * Entries are row then column: m10 is row 1, column 0.
     */
    public double m00, m01, m02, m10, m11, m12, m20, m21, m22;
    public double n00, n01, n02, n10, n11, n12, n20, n21, n22;

    public Matrix32() {
        setIdentity();
    }

    public final Matrix32 copyFrom(Matrix32 source) {
        m00 = source.m00;
        m01 = source.m01;
        m02 = source.m02;
        m10 = source.m10;
        m11 = source.m11;
        m12 = source.m12;
        m20 = source.m20;
        m21 = source.m21;
        m22 = source.m22;

        n00 = source.n00;
        n01 = source.n01;
        n02 = source.n02;
        n10 = source.n10;
        n11 = source.n11;
        n12 = source.n12;
        n20 = source.n20;
        n21 = source.n21;
        n22 = source.n22;
        return this;
    }

    public final void setIdentity() {
        m00 = 1.0;
        m01 = 0.0;
        m02 = 0.0;
        m10 = 0.0;
        m11 = 1.0;
        m12 = 0.0;
        m20 = 0.0;
        m21 = 0.0;
        m22 = 1.0;

        n00 = 1.0;
        n01 = 0.0;
        n02 = 0.0;
        n10 = 0.0;
        n11 = 1.0;
        n12 = 0.0;
        n20 = 0.0;
        n21 = 0.0;
        n22 = 1.0;
    }

    public final void transform(Vec in, Vec out) {
        // All three results are computed before setValues runs, so in and out may be the same Vec.
        out.setValues(m00 * in.re1 + m01 * in.re2 + m02
                * in.re3, m10
                * in.re1 + m11 * in.re2 + m12 * in.re3, m20
                * in.re1 + m21 * in.re2 + m22 * in.re3);
    }

    /**
     * Row 0 of n times (a, b, c); with n at identity, dotRow0(4, 5, 6) returns 4.
     */
    public final double dotRow0(double a, double b, double c) {
        return n00 * a + n01 * b + n02 * c;
    }

    public final double dotRow1(double a, double b, double c) {
        return n10 * a + n11 * b + n12 * c;
    }

    public final double dotRow2(double a, double b, double c) {
        return n20 * a + n21 * b + n22 * c;
    }

    public final void transformSecond(Vec in, Vec out) {
        out.setValues(n00 * in.re1 + n01 * in.re2 + n02
                * in.re3, n10
                * in.re1 + n11 * in.re2 + n12 * in.re3, n20
                * in.re1 + n21 * in.re2 + n22 * in.re3);
    }

    /**
     * Only m is printed, with rows split by semicolons; identity shows as
     * [1.0,0.0,0.0;0.0,1.0,0.0;0.0,0.0,1.0].
     */
    public final String toString() {
        return new StringBuffer().append("[").append(m00).append(",").append(
                m01).append(",").append(m02).append(";").append(m10).append(
                ",").append(m11).append(",").append(m12).append(";").append(
                m20).append(",").append(m21).append(",").append(m22).append(
                "]").toString();
    }
}
