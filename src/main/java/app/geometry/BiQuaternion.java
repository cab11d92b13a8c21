/*
 * Holds a 3x3 complex matrix as eighteen public doubles and changes it in place. Nearly every
 * mutator rewrites the entries, refreshes identityFlag by exact comparison with IDENTITY, and
 * returns this so calls can be chained. Products, transposes, cofactors, determinants and traces
 * work directly on those fields. The splitting routines chain them: normalize builds a skew matrix
 * from a cross product of two field groups, sqrtInto adds a scaled copy of it, and extractVectors
 * reads one row and one column back out. Scratch objects are static and shared by all instances.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

// 3x3 complex matrix, kept as separate real and imaginary parts
final public class BiQuaternion
implements Tagged, Copyable, Recyclable, Value 
{

    /**
     * Entry reXY/imXY is printed by toString in row Y, column X. multiply, premultiply and the
     * vector constructors all follow that layout, so the digits name a field, not a (row, column)
     * pair.
     */
    public double re11, re21, re31; 
    public double re12, re22, re32; 
    public double re13, re23, re33;
    public double im11, im21, im31; 
    public double im12, im22, im32; 
    public double im13, im23, im33; 
    
    /**
     * 0 for an ordinary matrix; setNull sets 1 and assignFromVec copies the vector's flags.
     * equalsValues compares it, so a matrix with kind 1 never equals IDENTITY, and toString
     * appends " invalid" when it is nonzero. getKind does not read it.
     */
    public int kind;
    /**
     * Cache of isIdentity(), refreshed at the end of each mutator. The comparison is exact, so
     * 1.000000000001 on the diagonal leaves it false. Code that writes the public fields directly
     * must refresh it itself.
     */
    public boolean identityFlag= false;
    
    /**
     * Built by the four-argument constructor, which takes identityFlag from its argument instead
     * of calling isIdentity. It must stay first among the statics, because the constants after it
     * are built by constructors that call isIdentity, and isIdentity reads IDENTITY.
     */
    static final public BiQuaternion IDENTITY = 
        new BiQuaternion(  1.0, 
                1.0, 
                1.0, true);

    /**
     * Diagonal 1, 1, 0 through the symmetric six-argument constructor; the zero mixed terms keep
     * every off-diagonal entry at zero.
     */
    public static final BiQuaternion PARTIAL_IDENTITY = 
        new BiQuaternion(  1.0, 
                1.0, 
                0.0, 
                0.0,  
                0.0,  
                0.0);

    /**
     * −1 on the diagonal; splitComplex passes it as the first argument of setMixed.
     */
    public static final BiQuaternion NEGATIVE_IDENTITY = 
        new BiQuaternion( -1.0, 
                -1.0, 
                -1.0, 
                0.0,  
                0.0, 
                0.0);
    
    /**
     * Shared scratch values; each use overwrites them, so nothing may be kept in them between
     * calls. invert and invertChecked lock TMP_COMPLEX, normalize locks TMP_VEC around its use of
     * TMP_A, and setProduct locks TMP_B.
     */
    private final static Complex TMP_COMPLEX= new Complex();
    private final static Vec TMP_VEC= new Vec();
    private final static BiQuaternion TMP_A= new BiQuaternion();
    private final static BiQuaternion TMP_B= new BiQuaternion();
    
    
    /**
     * All entries stay at Java's default zero, with kind 0 and identityFlag false. isIdentity is
     * not called here.
     */
    public BiQuaternion() {
        
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);

    }

    /**
     * identityFlag is taken from id as given. IDENTITY needs this, because calling isIdentity
     * while IDENTITY is still being built would read a null reference.
     */
    public BiQuaternion(double e11, double e22, double e33, boolean id) {
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);        
        re11=  e11; re21=0.0; re31= 0.0; 
        re12= 0.0;  re22=e22; re32= 0.0;
        re13= 0.0;  re23= 0.0;  re33= e33;

        im11= 0.0;  im21= 0.0;  im31= 0.0;
        im12= 0.0;  im22= 0.0;  im32= 0.0;
        im13= 0.0;  im23=0.0;  im33=0.0;

        identityFlag= id;
        kind= 0;
    }

    /**
     * Sets real parts only; the imaginary fields keep their default zero. Arguments come in field
     * order e11, e21, e31, ..., which fills the first printed row first.
     */
    public BiQuaternion(
        double e11, double e21, double e31, 
        double e12, double e22, double e32, 
        double e13, double e23, double e33) {
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);

        re11=  e11; re21= e21; re31= e31;
        re12= e12;  re22=e22; re32= e32;
        re13= e13;  re23= e23; re33= e33;

        identityFlag= isIdentity();
        kind= 0;
    }

    /**
     * Copies real and imaginary parts of nine Complex values, in the same order as the nine-double
     * constructor. A null argument throws NullPointerException.
     */
    public BiQuaternion(Complex e11, Complex e21, Complex e31, 
            Complex e12, Complex e22, Complex e32, 
            Complex e13, Complex e23, Complex e33) {
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);       
        re11= e11.re; re21= e21.re; re31= e31.re;
        re12= e12.re; re22= e22.re; re32= e32.re;
        re13= e13.re; re23= e23.re; re33= e33.re;

        im11= e11.im; im21= e21.im; im31= e31.im;
        im12= e12.im; im22= e22.im; im32= e32.im;
        im13= e13.im; im23= e23.im; im33= e33.im;

        identityFlag= isIdentity();
        kind= 0;
    }

    /**
     * In-place form of the Complex constructor. kind is reset to 0 before isIdentity runs, because
     * equalsValues compares kind, and a cleared matrix becomes ordinary again.
     */
    public final BiQuaternion assignFromComplexes(
        Complex e11, Complex e21, Complex e31, 
        Complex e12, Complex e22, Complex e32, 
        Complex e13, Complex e23, Complex e33) {
        re11= e11.re; re21= e21.re; re31= e31.re;
        re12= e12.re; re22= e22.re; re32= e32.re;
        re13= e13.re; re23= e23.re; re33= e33.re;

        im11= e11.im; im21= e21.im; im31= e31.im;
        im12= e12.im; im22= e22.im; im32= e32.im;
        im13= e13.im; im23= e23.im; im33= e33.im;

        kind= 0;
        identityFlag= isIdentity();
        return this;
    }
    
    
    /**
     * Symmetric matrix from six coefficients in which each mixed term counts twice. The imaginary
     * fields keep their default zero.
     */
    public BiQuaternion(double e11, double e22, double e33,
            double e21, double e31, double e32) {

        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);
        // Mixed coefficients are halved and mirrored: e21 = 4 gives re21 = re12 = 2, so the two
        // entries add back up to 4, the sum doubleAndShuffle forms.
        re11= e11; re21= re12= e21/2.0; 
        re22=e22; re31= re13= e31/2.0; 
        re32= re23=e32/2.0; re33=e33;

        kind= 0;
        identityFlag= isIdentity();
    }


    /**
     * Each vector becomes one printed column: m11 fills re11, re12 and re13, so its components run
     * down column 1, and m21 and m31 fill columns 2 and 3.
     */
    public BiQuaternion(Vec m11, Vec m21, Vec m31) {
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);
        re11= m11.re1; re21= m21.re1; re31= m31.re1;
        re12= m11.re2; re22= m21.re2; re32= m31.re2;
        re13= m11.re3; re23= m21.re3; re33= m31.re3;

        im11= m11.im1; im21= m21.im1; im31= m31.im1;
        im12= m11.im2; im22= m21.im2; im32= m31.im2;
        im13= m11.im3; im23= m21.im3; im33= m31.im3;

        kind= 0;
        identityFlag= isIdentity();
    }


    /**
     * In-place form of the vector constructor; kind returns to 0.
     */
    public final BiQuaternion assignFromVectors(Vec m11, Vec m21, Vec m31) {
        re11= m11.re1; re21= m21.re1; re31= m31.re1;
        re12= m11.re2; re22= m21.re2; re32= m31.re2;
        re13= m11.re3; re23= m21.re3; re33= m31.re3;

        im11= m11.im1; im21= m21.im1; im31= m31.im1;
        im12= m11.im2; im22= m21.im2; im32= m31.im2;
        im13= m11.im3; im23= m21.im3; im33= m31.im3;

        kind= 0;
        identityFlag= isIdentity();
        return this;
    }

 
    /**
     * Arguments interleave real and imaginary parts and run down the printed columns: e11, i11,
     * e12, i12, e13, i13 fill column 1 from top to bottom. The nine-double constructor instead
     * fills printed row 1 with its first three arguments.
     */
    public final BiQuaternion assignComponents(
        double e11, double i11, double e12, double i12, double e13, double i13, 
        double e21, double i21, double e22, double i22, double e23, double i23, 
        double e31, double i31, double e32, double i32, double e33, double i33) {
        re11= e11; re21= e21; re31= e31;
        re12= e12; re22= e22; re32= e32;
        re13= e13; re23= e23; re33= e33;

        im11= i11; im21= i21; im31= i31;
        im12= i12; im22= i22; im32= i32;
        im13= i13; im23= i23; im33= i33;

        kind= 0;
        identityFlag= isIdentity();
        return this;
    }

    /**
     * Copies the entries and kind of o through assign.
     */
    public BiQuaternion(BiQuaternion o) {
        new Vec(1,0,0,1,0,0);
        new Vec(1,0,0,-1,0,0);
        assign(o);
    }

  
    /**
     * Throws ClassCastException when gb is any other kind of Copyable.
     */
    public final void copyFrom(Copyable gb) {
        assign((BiQuaternion)gb);
    }

    /**
     * Zeroes every part and sets kind to 1, so toString shows the invalid suffix and isIdentity is
     * false. invertChecked uses this to mark a failed inversion.
     */
    public final BiQuaternion setNull() {
        re11= 0; re21= 0.0; re31= 0;
        re12= 0; re22= 0.0; re32= 0;
        re13= 0; re23= 0.0; re33= 0;

        im11= 0; im21= 0.0; im31= 0;
        im12= 0; im22= 0.0; im32= 0;
        im13= 0; im23= 0.0; im33= 0;

        kind= 1;
        identityFlag= isIdentity();
        return this;
    }

    /**
     * Copies all eighteen parts and kind from o. Passing this as o rewrites each field with its
     * own value.
     */
    public final BiQuaternion assign(BiQuaternion o) {
        re11= o.re11; re21= o.re21; re31= o.re31;
        re12= o.re12; re22= o.re22; re32= o.re32;
        re13= o.re13; re23= o.re23; re33= o.re33;

        im11= o.im11; im21= o.im21; im31= o.im31;
        im12= o.im12; im22= o.im22; im32= o.im32;
        im13= o.im13; im23= o.im23; im33= o.im33;

        identityFlag= isIdentity();
        kind= o.kind;
        return this;
    }

    /**
     * Builds a diagonal matrix from the vector's three complex components; entries off the
     * diagonal become zero. kind comes from p.flags, so a flagged vector yields a matrix whose
     * toString ends in invalid.
     */
    public final BiQuaternion assignFromVec(Vec p) {
        re11= p.re1; re21=0.0;  re31= 0.0;
        re12= 0.0; re22= p.re2; re32= 0.0;
        re13= 0.0; re23= 0.0; re33= p.re3;
    
        im11= p.im1; im21= 0.0; im31= 0.0;
        im12= 0.0; im22= p.im2; im32= 0.0;
        im13= 0.0; im23= 0.0; im33= p.im3;
    
        kind= p.flags;
        identityFlag= isIdentity();
        return this;
    }
    
  
    
    
    /**
     * Frobenius norm: the square root of the sum of squared moduli of all nine entries. IDENTITY
     * gives √3 ≈ 1.732.
     */
    public final double norm() {
        return Math.sqrt(
            re11*re11+im11*im11
            +re21*re21+im21*im21
            +re31*re31+im31*im31
    
            +re12*re12+im12*im12
            +re22*re22+im22*im22
            +re32*re32+im32*im32

            +re13*re13+im13*im13
            +re23*re23+im23*im23
            +re33*re33+im33*im33);
    }


    /**
     * Exact == on all eighteen parts and on kind; identityFlag is not compared. Because == is
     * used, 0.0 matches −0.0, and a NaN entry makes the result false even against the same object.
     */
    public final boolean equalsValues(BiQuaternion o) {
        if (
            re31 == o.re31 &&
            re32 == o.re32 &&
            re33 == o.re33 &&

            im31 == o.im31 &&
            im32 == o.im32 &&
            im33 == o.im33 &&

            re21 == o.re21 &&
            re22 == o.re22 &&
            re23 == o.re23 &&

            im21 == o.im21 &&
            im22 == o.im22 &&
            im23 == o.im23 &&

            re11 == o.re11 && 
            re12 == o.re12 &&
            re13 == o.re13 &&

            im11 == o.im11 &&
            im12 == o.im12 &&
            im13 == o.im13 && 
            kind == o.kind ) {
            return true;
        } else {
            return false;
        }
    }

 
    /**
     * Returns a new instance through the copy constructor rather than Object.clone.
     */
    public final Object clone() {
        return new BiQuaternion(this);
    }

  
    
    /**
     * True only for an exactly equal BiQuaternion; any other type throws ClassCastException.
     */
    public final boolean canRecycle(Object o) {
        return equalsValues((BiQuaternion)o);
    }

    
    /**
     * Copies this into o, the opposite direction from recycle.
     */
    public final void reset(Object o) {
        ((BiQuaternion)o).assign(this);
    }

    
    /**
     * Copies o into this.
     */
    public final void recycle(Object o) {
        assign((BiQuaternion)o);
    }


    /**
     * Computes affine·this in the printed layout. All eighteen results are held in locals before
     * any field is written, so affine may be this itself. kind is left as it was; with affine =
     * NEGATIVE_IDENTITY every entry changes sign.
     */
    public final BiQuaternion premultiply(BiQuaternion affine) {
        double r_11=
        affine.re11 * re11 + affine.re21 * re12 + affine.re31 * re13
        - affine.im11 * im11 - affine.im21 * im12 - affine.im31 * im13;
        double i_11=
        affine.re11 * im11 + affine.re21 * im12 + affine.re31 * im13  
        + affine.im11 * re11 + affine.im21 * re12 + affine.im31 * re13; 

        double r_12=
        affine.re12 * re11 + affine.re22 * re12 + affine.re32 * re13
        - affine.im12 * im11 - affine.im22 * im12 - affine.im32 * im13;
        double i_12=
        affine.re12 * im11 + affine.re22 * im12 + affine.re32 * im13  
        + affine.im12 * re11 + affine.im22 * re12 + affine.im32 * re13;

        double r_13=
        affine.re13 * re11 + affine.re23 * re12 + affine.re33 * re13
        - affine.im13 * im11 - affine.im23 * im12 - affine.im33 * im13;
        double i_13=
        affine.re13 * im11 + affine.re23 * im12 + affine.re33 * im13  
        + affine.im13 * re11 + affine.im23 * re12 + affine.im33 * re13;

        double r_21=
        affine.re11 * re21 + affine.re21 * re22 + affine.re31 * re23
        - affine.im11 * im21 - affine.im21 * im22 - affine.im31 * im23;
        double i_21=
        affine.re11 * im21 + affine.re21 * im22 + affine.re31 * im23  
        + affine.im11 * re21 + affine.im21 * re22 + affine.im31 * re23;

        double r_22=
        affine.re12 * re21 + affine.re22 * re22 + affine.re32 * re23
        - affine.im12 * im21 - affine.im22 * im22 - affine.im32 * im23;
        double i_22=
        affine.re12 * im21 + affine.re22 * im22 + affine.re32 * im23  
        + affine.im12 * re21 + affine.im22 * re22 + affine.im32 * re23;

        double r_23=
        affine.re13 * re21 + affine.re23 * re22 + affine.re33 * re23
        - affine.im13 * im21 - affine.im23 * im22 - affine.im33 * im23;
        double i_23=
        affine.re13 * im21 + affine.re23 * im22 + affine.re33 * im23  
        + affine.im13 * re21 + affine.im23 * re22 + affine.im33 * re23;

        double r_31=
        affine.re11 * re31 + affine.re21 * re32 + affine.re31 * re33
        - affine.im11 * im31 - affine.im21 * im32 - affine.im31 * im33;
        double i_31=
        affine.re11 * im31 + affine.re21 * im32 + affine.re31 * im33  
        + affine.im11 * re31 + affine.im21 * re32 + affine.im31 * re33;

        double r_32=
        affine.re12 * re31 + affine.re22 * re32 + affine.re32 * re33
        - affine.im12 * im31 - affine.im22 * im32 - affine.im32 * im33;
        double i_32=
        affine.re12 * im31 + affine.re22 * im32 + affine.re32 * im33  
        + affine.im12 * re31 + affine.im22 * re32 + affine.im32 * re33;

        double r_33=
        affine.re13 * re31 + affine.re23 * re32 + affine.re33 * re33
        - affine.im13 * im31 - affine.im23 * im32 - affine.im33 * im33;
        double i_33=
        affine.re13 * im31 + affine.re23 * im32 + affine.re33 * im33  
        + affine.im13 * re31 + affine.im23 * re32 + affine.im33 * re33;

        re11= r_11;
        re21= r_21; re31= r_31;

        re12= r_12;
        re22= r_22;
        re32= r_32;

        re13= r_13;
        re23= r_23; re33= r_33;

        im11= i_11;
        im21= i_21; 
        im31= i_31;

        im12= i_12;
        im22= i_22;
        im32= i_32;

        im13= i_13;
        im23= i_23; 
        im33= i_33;
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Computes this·affine in the printed layout. For example, r_21, printed row 1 column 2, pairs
     * row 1 of this (re11, re21, re31) with column 2 of affine (re21, re22, re23). As in
     * premultiply, locals let affine be this.
     */
    public final BiQuaternion multiply(BiQuaternion affine) {
        double r_11=
        re11 * affine.re11 + re21 * affine.re12 + re31 * affine.re13
        - im11 * affine.im11 - im21 * affine.im12 - im31 * affine.im13;
        double i_11=
        re11 * affine.im11 + re21 * affine.im12 + re31 * affine.im13 
        + im11 * affine.re11 + im21 * affine.re12 + im31 * affine.re13; 

        double r_12=
        re12 * affine.re11 + re22 * affine.re12 + re32 * affine.re13
        - im12 * affine.im11 - im22 * affine.im12 - im32 * affine.im13;
        double i_12=
        re12 * affine.im11 + re22 * affine.im12 + re32 * affine.im13 
        + im12 * affine.re11 + im22 * affine.re12 + im32 * affine.re13;

        double r_13=
        re13 * affine.re11 + re23 * affine.re12 + re33 * affine.re13
        - im13 * affine.im11 - im23 * affine.im12 - im33 * affine.im13;
        double i_13=
        re13 * affine.im11 + re23 * affine.im12 + re33 * affine.im13  
        + im13 * affine.re11 + im23 * affine.re12 + im33 * affine.re13;

        double r_21=
        re11 * affine.re21 + re21 * affine.re22 + re31 * affine.re23
        - im11 * affine.im21 - im21 * affine.im22 - im31 * affine.im23;
        double i_21=
        re11 * affine.im21 + re21 * affine.im22 + re31 * affine.im23  
        + im11 * affine.re21 + im21 * affine.re22 + im31 * affine.re23;

        double r_22=
        re12 * affine.re21 + re22 * affine.re22 + re32 * affine.re23
        - im12 * affine.im21 - im22 * affine.im22 - im32 * affine.im23;
        double i_22=
        re12 * affine.im21 + re22 * affine.im22 + re32 * affine.im23  
        + im12 * affine.re21 + im22 * affine.re22 + im32 * affine.re23;

        double r_23=
        re13 * affine.re21 + re23 * affine.re22 + re33 * affine.re23
        - im13 * affine.im21 - im23 * affine.im22 - im33 * affine.im23;
        double i_23=
        re13 * affine.im21 + re23 * affine.im22 + re33 * affine.im23  
        + im13 * affine.re21 + im23 * affine.re22 + im33 * affine.re23;

        double r_31=
        re11 * affine.re31 + re21 * affine.re32 + re31 * affine.re33
        - im11 * affine.im31 - im21 * affine.im32 - im31 * affine.im33;
        double i_31=
        re11 * affine.im31 + re21 * affine.im32 + re31 * affine.im33  
        + im11 * affine.re31 + im21 * affine.re32 + im31 * affine.re33;

        double r_32=
        re12 * affine.re31 + re22 * affine.re32 + re32 * affine.re33
        - im12 * affine.im31 - im22 * affine.im32 - im32 * affine.im33;
        double i_32=
        re12 * affine.im31 + re22 * affine.im32 + re32 * affine.im33  
        + im12 * affine.re31 + im22 * affine.re32 + im32 * affine.re33;

        double r_33=
        re13 * affine.re31 + re23 * affine.re32 + re33 * affine.re33
        - im13 * affine.im31 - im23 * affine.im32 - im33 * affine.im33;
        double i_33=
        re13 * affine.im31 + re23 * affine.im32 + re33 * affine.im33  
        + im13 * affine.re31 + im23 * affine.re32 + im33 * affine.re33;

        re11= r_11;
        re21= r_21; re31= r_31;

        re12= r_12;
        re22= r_22;
        re32= r_32;

        re13= r_13;
        re23= r_23; re33= r_33;

        im11= i_11;
        im21= i_21; 
        im31= i_31;

        im12= i_12;
        im22= i_22;
        im32= i_32;

        im13= i_13;
        im23= i_23; 
        im33= i_33;
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Outer product: reXY/imXY becomes the complex product m11[Y]·m21[X], so the printed matrix is
     * column m11 times row m21, with no conjugation. Example with real m11 = (1, 2, 0) and m21 =
     * (3, 0, 0): re11 = 3, re12 = 6, and every other entry is 0. kind is not touched.
     */
    public final BiQuaternion assignProduct(Vec m11, Vec m21) {
        re11= m11.re1*m21.re1 - m11.im1*m21.im1;
        re12= m11.re2*m21.re1 - m11.im2*m21.im1;
        re13= m11.re3*m21.re1 - m11.im3*m21.im1;

        re21= m11.re1*m21.re2 - m11.im1*m21.im2;
        re22= m11.re2*m21.re2 - m11.im2*m21.im2;
        re23= m11.re3*m21.re2 - m11.im3*m21.im2;

        re31= m11.re1*m21.re3 - m11.im1*m21.im3;
        re32= m11.re2*m21.re3 - m11.im2*m21.im3;
        re33= m11.re3*m21.re3 - m11.im3*m21.im3;

        im11= m11.re1*m21.im1 + m11.im1*m21.re1;
        im12= m11.re2*m21.im1 + m11.im2*m21.re1;
        im13= m11.re3*m21.im1 + m11.im3*m21.re1;

        im21= m11.re1*m21.im2 + m11.im1*m21.re2;
        im22= m11.re2*m21.im2 + m11.im2*m21.re2;
        im23= m11.re3*m21.im2 + m11.im3*m21.re2;

        im31= m11.re1*m21.im3 + m11.im1*m21.re3;
        im32= m11.re2*m21.im3 + m11.im2*m21.re3;
        im33= m11.re3*m21.im3 + m11.im3*m21.re3;
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Transposes in place without conjugating. Each off-diagonal pair reXY/reYX and imXY/imYX
     * trades values; the diagonal stays.
     */
    public final BiQuaternion swapPairs() {

        double tmp= re12;
        re12= re21;
        re21= tmp;

        tmp= re13;
        re13= re31;
        re31= tmp;

        tmp= re23;
        re23= re32;
        re32= tmp;

        tmp= im12;
        im12= im21;
        im21= tmp;

        tmp= im13;
        im13= im31;
        im31= tmp;
        
        tmp= im23;
        im23= im32;
        im32= tmp;
        
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Entry-wise sum; affine may be this, which doubles every entry.
     */
    public final BiQuaternion add3(BiQuaternion affine) {
        re11+= affine.re11; re21+= affine.re21; re31+= affine.re31;
        re12+= affine.re12; re22+= affine.re22; re32+= affine.re32;
        re13+= affine.re13; re23+= affine.re23; re33+= affine.re33;

        im11+= affine.im11; im21+= affine.im21; im31+= affine.im31;
        im12+= affine.im12; im22+= affine.im22; im32+= affine.im32;
        im13+= affine.im13; im23+= affine.im23; im33+= affine.im33;
        identityFlag= isIdentity();
        return this;
    }

    /**
     * Entry-wise difference; subtract(this) zeroes every entry but keeps kind.
     */
    public final BiQuaternion subtract(BiQuaternion affine) {
        re11 -= affine.re11; re21 -= affine.re21; re31 -= affine.re31;
        re12 -= affine.re12; re22 -= affine.re22; re32 -= affine.re32;
        re13 -= affine.re13; re23 -= affine.re23; re33 -= affine.re33;

        im11 -= affine.im11; im21 -= affine.im21; im31 -= affine.im31;
        im12 -= affine.im12; im22 -= affine.im22; im32 -= affine.im32;
        im13 -= affine.im13; im23 -= affine.im23; im33 -= affine.im33;
        identityFlag= isIdentity();
        return this;
    }

   
    /**
     * Subtracts c from the three diagonal entries only, forming M − c·I; the off-diagonal entries
     * are unchanged.
     */
    public final BiQuaternion subtractComplex(Complex c) {
        re11-= c.re;
        re22-= c.re;
        re33-= c.re;

        im11-= c.im;
        im22-= c.im;
        im33-= c.im;
        identityFlag= isIdentity();
        return this;
    }

  
    /**
     * Forms M + Mᵀ: each diagonal entry doubles, and each mirrored pair is replaced in both places
     * by its sum. Example: re21 = 1 and re12 = 3 give re21 = re12 = 4, and re11 = 2 becomes 4.
     */
    public final BiQuaternion doubleAndShuffle() {
        re11+= re11;
        re22+= re22;
        re33+= re33;

        im11+= im11;
        im22+= im22;
        im33+= im33;

        // The sum goes into reXY first and is then copied to reYX. Swapping the two lines of a
        // pair would copy the old value instead.
        re21+= re12;
        re12= re21;

        re31+= re13;
        re13= re31;

        re32+= re23;
        re23= re32;

        im21+= im12;
        im12= im21;

        im31+= im13;
        im13= im31;

        im32+= im23;
        im23= im32;
        identityFlag= isIdentity();
        return this;
    }

    
    /**
     * Skew matrix of v: the printed rows are (0, v3, −v2), (−v3, 0, v1) and (v2, −v1, 0), with
     * matching imaginary parts. Applied to a column x it gives x × v; for example v = (0, 0, 1)
     * and x = (1, 0, 0) give (0, −1, 0). kind is not touched.
     */
    public final BiQuaternion assignRotatedVec(Vec v) {
        im11= 0;   re11= 0;   re21= v.re3;  im21= v.im3;
        re31= -v.re2;   im31= -v.im2;   re12= -v.re3;  im12= -v.im3;
        im22= 0;   re22= 0;   re32= v.re1;  im32= v.im1;
        re13= v.re2;    im13= v.im2;    re23= -v.re1;   im23= -v.im1;
        im33= 0;   re33= 0;
        identityFlag= isIdentity();
        return this;
    }
    
  
    /**
     * Sets this to Sᵀ·c·S, where S is the skew matrix of m, using multiply's order. c is read only
     * after this has been overwritten with S, so passing this as c multiplies by S rather than by
     * the old entries. The lock keeps TMP_B fixed between the two multiply calls.
     */
    public final BiQuaternion setProduct(BiQuaternion c, Vec m) {
        synchronized (TMP_B) {
            TMP_B.assignRotatedVec(m);
            assign(TMP_B);
            swapPairs();
            multiply(c);
            multiply(TMP_B);
        }
        identityFlag= isIdentity();
        return this;

    } 
    
    
    // 1..3 tells which off-diagonal entry is largest, 0 if all of them are near zero
    public final int dominantIndex() {
        // The threshold applies to squared moduli, so an entry counts as near zero when its
        // modulus is below 1e-5.
        double low= 1e-10;
  
        int index;
        // v0, v1 and v2 are the squared moduli of re32, re13 and re21, the entries sqrtInto
        // divides by for results 1, 2 and 3.
        double v0= re32 * re32 + im32 * im32;
        double v1= re13 * re13 + im13 * im13;
        double v2= re21 * re21 + im21 * im21;

        if (low > v0 && low > v1 && low > v2) {        
            return 0;
        }
  
        // Ties favour the later index, since v0 wins only when strictly largest; v0 = 4, v1 = 1,
        // v2 = 9 gives 3. The chosen value is always a maximum of the three, so a nonzero result
        // means its squared modulus is at least 1e-10.
        if (v0 > v1 && v0 > v2) {
            index= 1;
        } else if (v1 > v2) {
            index= 2;
        } else {
            index= 3;
        }  
        return index;
    } 


    
    
    /**
     * Adds to this a multiple of m. m itself is scaled in place before it is added, so callers
     * must not rely on its entries afterwards. Case 1 uses the minor of this on indices 2 and 3,
     * case 2 on 3 and 1, and case 3 on 1 and 2. When dominantIndex is 0, neither matrix changes.
     */
    public final BiQuaternion sqrtInto(BiQuaternion m) {
        double minorRe;
        double minorIm;
        double radius;
        double phi;
        double rootRe;
        double rootIm;
        double re_tmp;
        double factorRe;
        double factorIm;

        // complex square root of the negated 2x2 minor, divided by the dominant entry of m
        switch (m.dominantIndex()) {
        case 1:
            minorRe= -(re22 * re33 - im22 * im33 - (re32 * re23 - im32 * im23));
            minorIm= -(im22 * re33 + re22 * im33 - (im32 * re23 + re32 * im23));

            // Principal root in polar form: the double square root gives |minor|^(1/2), and
            // halving the atan2 angle, which lies in (−π, π], keeps the root's real part
            // non-negative. Example: a minor of 4 is negated to −4, so radius = √√16 = 2, phi = π
            // and the root is 2i.
            radius= Math.sqrt(Math.sqrt((minorRe * minorRe + minorIm * minorIm)));
            phi= Math.atan2(minorIm, minorRe); 
            rootRe= radius * Math.cos(phi / 2.0);
            rootIm= radius * Math.sin(phi / 2.0);
      
            // Squared modulus of the divisor. dominantIndex guarantees it is at least 1e-10 here,
            // so the division has a nonzero denominator.
            re_tmp= m.re32 * m.re32 + m.im32 * m.im32;

            // Complex division root / (re32 + i·im32), written out as multiplying by the conjugate
            // and dividing by re_tmp. Continuing the example with m.re32 = 2 and m.im32 = 0:
            // re_tmp = 4 and the factor is (0 + 4i)/4 = i.
            factorRe= ((rootRe * m.re32 + rootIm * m.im32) / re_tmp);
            factorIm= ((-rootRe * m.im32 + rootIm * m.re32) / re_tmp);
            break;      
        case 2:
            minorRe= -(re33 * re11 - im33 * im11 - (re13 * re31 - im13 * im31));
            minorIm= -(im33 * re11 + re33 * im11 - (im13 * re31 + re13 * im31));

            radius= Math.sqrt(Math.sqrt((minorRe * minorRe + minorIm * minorIm)));
            phi= Math.atan2(minorIm, minorRe); 
            rootRe= radius * Math.cos(phi / 2.0);
            rootIm= radius * Math.sin(phi / 2.0);
      
            re_tmp= m.re13 * m.re13 + m.im13 * m.im13;

            factorRe= ((rootRe * m.re13 + rootIm * m.im13) / re_tmp);
            factorIm= ((-rootRe * m.im13 + rootIm * m.re13) / re_tmp);
            break;
        case 3:
            minorRe= -(re11 * re22 - im11 * im22 - (re21 * re12 - im21 * im12));
            minorIm= -(im11 * re22 + re11 * im22 - (im21 * re12 + re21 * im12));

            radius= Math.sqrt(Math.sqrt((minorRe * minorRe + minorIm * minorIm)));
            phi= Math.atan2(minorIm, minorRe); 
            rootRe= radius * Math.cos(phi / 2.0);
            rootIm= radius * Math.sin(phi / 2.0);

            re_tmp= m.re21 * m.re21 + m.im21 * m.im21;

            factorRe= ((rootRe * m.re21 + rootIm * m.im21) / re_tmp);
            factorIm= ((-rootRe * m.im21 + rootIm * m.re21) / re_tmp);

            break;
    
        default:
            identityFlag= isIdentity();
            return this;  
        }

        // With factor i, this step turns m into i·m and the next one adds it to this.
        m.multiplyByComplexParts(factorRe, factorIm);

        add3(m);
        identityFlag= isIdentity();
        return this;
    }


    // cross product of two rows, falling back to another pair of rows when it vanishes
    public final BiQuaternion normalize() {
        // Holding TMP_VEC also covers TMP_A, which no other method uses.
        synchronized (TMP_VEC) {
            // Component-wise complex cross product of (M21, M22, M23) and (M31, M32, M33), where
            // Mxy means rexy + i·imxy. The first component is M22·M33 − M23·M32.
            TMP_VEC.re1= re22 * re33 - im22 * im33 - re23 * re32 + im23 * im32;
            TMP_VEC.im1= re22 * im33 + im22 * re33 - re23 * im32 - im23 * re32;
            TMP_VEC.re2= re23 * re31 - im23 * im31 - re21 * re33 + im21 * im33;
            TMP_VEC.im2= re23 * im31 + im23 * re31 - re21 * im33 - im21 * re33;
            TMP_VEC.re3= re21 * re32 - im21 * im32 - re22 * re31 + im22 * im31;
            TMP_VEC.im3= (re21 * im32 + im21 * re32 - re22 * im31 - im22 * re31);

            // When normSquared falls below 1e-10, the cross product of groups 1 and 3 is tried
            // instead.
            if (TMP_VEC.normSquared() < 1e-10) {
                TMP_VEC.re1= re12 * re33 - im12 * im33 - re13 * re32 + im13 * im32;
                TMP_VEC.im1= re12 * im33 + im12 * re33 - re13 * im32 - im13 * re32;
                TMP_VEC.re2= re13 * re31 - im13 * im31 - re11 * re33 + im11 * im33;
                TMP_VEC.im2= re13 * im31 + im13 * re31 - re11 * im33 - im11 * re33;
                TMP_VEC.re3= re11 * re32 - im11 * im32 - re12 * re31 + im12 * im31;
                TMP_VEC.im3= (re11 * im32 + im11 * re32 - re12 * im31 - im12 * re31);
            }    

            // Next fallback: groups 1 and 2. If this result is also small, it is used anyway.
            if (TMP_VEC.normSquared() < 1e-10) {
                TMP_VEC.re1= re12 * re23 - im12 * im23 - re13 * re22 + im13 * im22;
                TMP_VEC.im1= re12 * im23 + im12 * re23 - re13 * im22 - im13 * re22;
                TMP_VEC.re2= re13 * re21 - im13 * im21 - re11 * re23 + im11 * im23;
                TMP_VEC.im2= re13 * im21 + im13 * re21 - re11 * im23 - im11 * re23;
                TMP_VEC.re3= re11 * re22 - im11 * im22 - re12 * re21 + im12 * im21;
                TMP_VEC.im3= (re11 * im22 + im11 * re22 - re12 * im21 - im12 * re21);
            }    
            // In the skew matrix, re32, re13 and re21 hold the cross product's first, second and
            // third components, so dominantIndex picks the largest component. If all are near
            // zero, sqrtInto leaves this unchanged.
            TMP_A.assignRotatedVec(TMP_VEC);          
            sqrtInto(TMP_A);
        }
        identityFlag= isIdentity();
        return this;
    }
    

    
    // takes a row and a column through the first entry that is not near zero
    public final void extractVectors(Vec a, Vec b) {
      
        // Scan order is 11, 12, 13, 21, ..., 33. For pivot reXY, a gets group X (reX1, reX2, reX3)
        // and b gets group Y (re1Y, re2Y, re3Y), so the pivot value appears in both. Example: with
        // entry 11 below the threshold and re12 = 2, a = (M11, M12, M13) and b = (M12, M22, M32).
        if (isNonZeroPair(re11,im11)) {
            a.set(re11,im11, re12,im12, re13,im13);
            b.set(re11,im11, re21,im21, re31,im31);
        } else if (isNonZeroPair(re12,im12)) {
            a.set(re11,im11, re12,im12, re13,im13);
            b.set(re12,im12, re22,im22, re32,im32);
        } else if (isNonZeroPair(re13,im13)) {
            a.set(re11,im11, re12,im12, re13,im13);
            b.set(re13,im13, re23,im23, re33,im33);
        } else if (isNonZeroPair(re21,im21)) {
            a.set(re21,im21, re22,im22, re23,im23);
            b.set(re11,im11, re21,im21, re31,im31);
        } else if (isNonZeroPair(re22,im22)) {
            a.set(re21,im21, re22,im22, re23,im23);
            b.set(re12,im12, re22,im22, re32,im32);
        } else if (isNonZeroPair(re23,im23)) {
            a.set(re21,im21, re22,im22, re23,im23);
            b.set(re13,im13, re23,im23, re33,im33);
        } else if (isNonZeroPair(re31,im31)) {
            a.set(re31,im31, re32,im32, re33,im33);
            b.set(re11,im11, re21,im21, re31,im31);
        } else if (isNonZeroPair(re32,im32)) {
            a.set(re31,im31, re32,im32, re33,im33);
            b.set(re12,im12, re22,im22, re32,im32);
        } else if (isNonZeroPair(re33,im33)) {
            a.set(re31,im31, re32,im32, re33,im33);
            b.set(re13,im13, re23,im23, re33,im33);
        } else {
            // All nine entries are within 1e-10, so both outputs are zeroed rather than left as
            // they were.
            a.setZero(); 
            b.setZero();
        }
    } 


    /**
     * Scratch matrices for applyInverseTo; they are locked in the order TMP_F, then TMP_G.
     */
    private static BiQuaternion TMP_F= new BiQuaternion();
    private static BiQuaternion TMP_G= new BiQuaternion();

    /**
     * Leaves this unchanged. TMP_G receives Fᵀ·this·F, where F is the skew matrix of b; sqrtInto
     * adds a multiple of F, and extractVectors writes the resulting pair into qend0 and qend1. Any
     * other code that takes both locks must take them in the same order.
     */
    public final void applyInverseTo(Vec b, Vec qend0, Vec qend1) {

        synchronized (TMP_F) {
            synchronized (TMP_G) {
                TMP_F.assignRotatedVec(b);
                // swapPairs runs on the copy in TMP_G, so TMP_F keeps the untransposed matrix that
                // the last multiply and sqrtInto need.
                TMP_G.assign(TMP_F).swapPairs().multiply(this).multiply(TMP_F);

                // sqrtInto scales TMP_F in place; it is not read again afterwards.
                TMP_G.sqrtInto(TMP_F);
                TMP_G.extractVectors(qend0,qend1);
            }   
        }
    }
 


    private static Vec TMP_VEC_B= new Vec();
    private static Vec TMP_VEC_C= new Vec();

   
    /**
     * Adds the vector setFromConic reads from this, multiplied with c2's entry-11 parts, to the
     * one read from c2, multiplied with this's entry-11 parts. It then halves the third component,
     * inverts the vector and passes it to applyInverseTo, which fills qend0 and qend1. Locks are
     * taken as TMP_VEC_B, TMP_VEC_C, then TMP_F and TMP_G inside applyInverseTo.
     */
    public final void blendInto(
        BiQuaternion c2, Vec qend0, Vec qend1) {
      
        Vec e11 = new Vec();
        Vec other = null; 
        Vec p= new Vec(); 
        Vec tmp= null;
        Complex offs= new Complex(); 
    
        synchronized (TMP_VEC_B) {
            synchronized (TMP_VEC_C) {
                TMP_VEC_B.setFromConic(this).multiply(c2.re11,c2.im11);
                TMP_VEC_C.setFromConic(c2).multiply(re11,im11);
                TMP_VEC_B.add(TMP_VEC_C);
                TMP_VEC_B.re3/= 2.0;
                TMP_VEC_B.im3/= 2.0;
                TMP_VEC_B.invert();
                applyInverseTo(TMP_VEC_B, qend0, qend1);
            }
        }
    }


  
    
    /**
     * Scratch for splitIntoVectors; every call overwrites all of them.
     */
    private final static Vec TMP_VEC_D= new Vec();
    private final static Vec TMP_VEC_E= new Vec();
    private final static Vec TMP_VEC_F= new Vec();
    private final static Vec TMP_VEC_G= new Vec();
    private final static Vec TMP_VEC_H= new Vec();
    
    private final static Complex TMP_COMPLEX_B= new Complex();
    private final static Complex TMP_COMPLEX_C= new Complex();
    private final static Complex TMP_COMPLEX_D= new Complex();
    private final static Complex TMP_COMPLEX_E= new Complex();
    private final static Complex TMP_COMPLEX_F= new Complex();
    
    private final static BiQuaternion TMP_OM_H= new BiQuaternion();
   
    
    /**
     * Reads two complex values λ from TMP_VEC_D, through FIRST and SECOND, and forms λ·this + k
     * for each. Each combination is split through normalize and extractVectors into two vectors.
     * The four cross products that pair one vector from each split are normalized into h0..h3.
     * Neither this nor k is modified.
     */
    public final void splitIntoVectors(BiQuaternion k, Vec h0, Vec h1, Vec h2, Vec h3) {
        // These are the four inputs of setFromComplex: setFromOmDeterminant of each matrix, and
        // setMixed in both argument orders.
        TMP_COMPLEX_B.setFromOmDeterminant(this);
        TMP_COMPLEX_D.setMixed(this,k);
        TMP_COMPLEX_C.setMixed(k, this);
        TMP_COMPLEX_E.setFromOmDeterminant(k);

        TMP_VEC_D.setFromComplex(TMP_COMPLEX_B,TMP_COMPLEX_C,TMP_COMPLEX_D,TMP_COMPLEX_E);

        TMP_COMPLEX_F.setFromVecProduct(TMP_VEC_D, Vec.FIRST);
        // assign copies this into scratch first, so multiplyComplex and add3 leave this untouched.
        // normalize then rewrites the scratch matrix before the vectors are read out.
        TMP_OM_H.assign(this).multiplyComplex(TMP_COMPLEX_F).add3(k);
        TMP_OM_H.normalize();
        TMP_OM_H.extractVectors(TMP_VEC_F,TMP_VEC_E);
    
        TMP_COMPLEX_F.setFromVecProduct(TMP_VEC_D, Vec.SECOND);
        TMP_OM_H.assign(this).multiplyComplex(TMP_COMPLEX_F).add3(k);
        TMP_OM_H.normalize();
        TMP_OM_H.extractVectors(TMP_VEC_G,TMP_VEC_H);

        // Pairs F or E from the first split with G or H from the second: h0 = F×G, h1 = E×G, h2 =
        // F×H, h3 = E×H.
        h0.cross(TMP_VEC_F,TMP_VEC_G).normalize(); 
        h1.cross(TMP_VEC_E,TMP_VEC_G).normalize();
        h2.cross(TMP_VEC_F,TMP_VEC_H).normalize(); 
        h3.cross(TMP_VEC_E,TMP_VEC_H).normalize();        
    }


    /**
     * Sets this to qa·cb − qb·ca, where qa and qb are the values of ca and cb at z. Each value is
     * Σ z_X·M_XY·z_Y with complex products and no conjugation.
     */
    public final BiQuaternion transformBy(
        BiQuaternion ca, BiQuaternion cb, Vec z) {
        // values of both forms at z; the combination below vanishes at z
        double tmp00, tmp01, tmp02, tmp03, tmp04, tmp05;
        double ra_00, ra_10, ra_20, ra_30, t;
  

        // tmp00..tmp02 hold the real parts of the three sums over Y, and tmp03..tmp05 their
        // imaginary parts.
        tmp00 = cb.re11 * z.re1 - cb.im11 * z.im1 + cb.re12 * z.re2 - cb.im12 * z.im2 
            + cb.re13 * z.re3 - cb.im13 * z.im3;
        tmp01 = cb.re21 * z.re1 - cb.im21 * z.im1 + cb.re22 * z.re2 - cb.im22 * z.im2 
            + cb.re23 * z.re3 - cb.im23 * z.im3;
        tmp02 = cb.re31 * z.re1 - cb.im31 * z.im1 + cb.re32 * z.re2 - cb.im32 * z.im2 
            + cb.re33 * z.re3 - cb.im33 * z.im3;

        tmp03 = cb.re11 * z.im1 + cb.im11 * z.re1 + cb.re12 * z.im2 + cb.im12 * z.re2 
            + cb.re13 * z.im3 + cb.im13 * z.re3;
        tmp04 = cb.re21 * z.im1 + cb.im21 * z.re1 + cb.re22 * z.im2 + cb.im22 * z.re2 
            + cb.re23 * z.im3 + cb.im23 * z.re3;
        tmp05 = cb.re31 * z.im1 + cb.im31 * z.re1 + cb.re32 * z.im2 + cb.im32 * z.re2 
            + cb.re33 * z.im3 + cb.im33 * z.re3;      

        // ra_00 + i·ra_10 is cb's value qb; ra_20 + i·ra_30, computed below, is ca's value qa.
        ra_00=  z.re1 * tmp00 - z.im1 * tmp03 + z.re2 * tmp01 - z.im2 * tmp04 
            + z.re3 * tmp02 - z.im3 * tmp05;      
        ra_10=  z.re1 * tmp03 + z.im1 * tmp00 + z.re2 * tmp04 + z.im2 * tmp01 
            + z.re3 * tmp05 + z.im3 * tmp02;     

        tmp00 = ca.re11 * z.re1 - ca.im11 * z.im1 + ca.re12 * z.re2 - ca.im12 * z.im2 
            + ca.re13 * z.re3 - ca.im13 * z.im3;
        tmp01 = ca.re21 * z.re1 - ca.im21 * z.im1 + ca.re22 * z.re2 - ca.im22 * z.im2 
            + ca.re23 * z.re3 - ca.im23 * z.im3;
        tmp02 = ca.re31 * z.re1 - ca.im31 * z.im1 + ca.re32 * z.re2 - ca.im32 * z.im2 
            + ca.re33 * z.re3 - ca.im33 * z.im3;
    
        tmp03 = ca.re11 * z.im1 + ca.im11 * z.re1 + ca.re12 * z.im2 + ca.im12 * z.re2 
            + ca.re13 * z.im3 + ca.im13 * z.re3;
        tmp04 = ca.re21 * z.im1 + ca.im21 * z.re1 + ca.re22 * z.im2 + ca.im22 * z.re2 
            + ca.re23 * z.im3 + ca.im23 * z.re3;
        tmp05 = ca.re31 * z.im1 + ca.im31 * z.re1 + ca.re32 * z.im2 + ca.im32 * z.re2 
            + ca.re33 * z.im3 + ca.im33 * z.re3;      
    
        ra_20=  z.re1 * tmp00 - z.im1 * tmp03 + z.re2 * tmp01 - z.im2 * tmp04 
            + z.re3 * tmp02 - z.im3 * tmp05;     
        ra_30=  z.re1 * tmp03 + z.im1 * tmp00 + z.re2 * tmp04 + z.im2 * tmp01 
            + z.re3 * tmp05 + z.im3 * tmp02;     
      
        // t holds the new real part until im11 is written, because im11 still needs the old re11
        // when this is ca or cb. Each entry reads only the same entry of ca and cb, so this may be
        // either of them. Example with real values qa = 2, qb = 3, cb11 = 1, ca11 = 1: re11 = 2·1
        // − 3·1 = −1.
        t= cb.re11 * ra_20 - cb.im11 * ra_30  - ca.re11 * ra_00 + ca.im11 * ra_10;
        im11= cb.re11 * ra_30 + cb.im11 * ra_20  - ca.re11 * ra_10 - ca.im11 * ra_00;
        re11= t;
       
        t= cb.re12 * ra_20 - cb.im12 * ra_30  - ca.re12 * ra_00 + ca.im12 * ra_10;
        im12= cb.re12 * ra_30 + cb.im12 * ra_20  - ca.re12 * ra_10 - ca.im12 * ra_00;
        re12= t;
        
        t= cb.re13 * ra_20 - cb.im13 * ra_30  - ca.re13 * ra_00 + ca.im13 * ra_10;
        im13= cb.re13 * ra_30 + cb.im13 * ra_20  - ca.re13 * ra_10 - ca.im13 * ra_00;
        re13= t;
        
        t= cb.re21 * ra_20 - cb.im21 * ra_30  - ca.re21 * ra_00 + ca.im21 * ra_10;
        im21= cb.re21 * ra_30 + cb.im21 * ra_20  - ca.re21 * ra_10 - ca.im21 * ra_00;
        re21= t;
        
        t= cb.re22 * ra_20 - cb.im22 * ra_30  - ca.re22 * ra_00 + ca.im22 * ra_10;
        im22= cb.re22 * ra_30 + cb.im22 * ra_20  - ca.re22 * ra_10 - ca.im22 * ra_00;
        re22= t;
        
        t= cb.re23 * ra_20 - cb.im23 * ra_30  - ca.re23 * ra_00 + ca.im23 * ra_10;
        im23= cb.re23 * ra_30 + cb.im23 * ra_20  - ca.re23 * ra_10 - ca.im23 * ra_00;
        re23= t;
        
        t= cb.re31 * ra_20 - cb.im31 * ra_30  - ca.re31 * ra_00 + ca.im31 * ra_10;
        im31= cb.re31 * ra_30 + cb.im31 * ra_20  - ca.re31 * ra_10 - ca.im31 * ra_00;
        re31= t;
        
        t= cb.re32 * ra_20 - cb.im32 * ra_30  - ca.re32 * ra_00 + ca.im32 * ra_10;
        im32= cb.re32 * ra_30 + cb.im32 * ra_20  - ca.re32 * ra_10 - ca.im32 * ra_00;
        re32= t;
        
        t= cb.re33 * ra_20 - cb.im33 * ra_30  - ca.re33 * ra_00 + ca.im33 * ra_10;
        im33= cb.re33 * ra_30 + cb.im33 * ra_20  - ca.re33 * ra_10 - ca.im33 * ra_00;
        re33= t;
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Multiplies every entry by c, with all nine products going to locals before any field is
     * written. Example: (1 + 2i)·i = −2 + i.
     */
    public final BiQuaternion multiplyComplex(Complex c) {
        double r11, r12, r13;
        double i11, i12, i13;
        double r21, r22, r23;
        double i21, i22, i23;
        double r31, r32, r33;
        double i31, i32, i33;

        r11= re11 * c.re - im11 * c.im;
        i11= re11 * c.im + im11 * c.re;

        r12= re12 * c.re - im12 * c.im;
        i12= re12 * c.im + im12 * c.re;

        r13= re13 * c.re - im13 * c.im;
        i13= re13 * c.im + im13 * c.re;

        r21= re21 * c.re - im21 * c.im;
        i21= re21 * c.im + im21 * c.re;

        r22= re22 * c.re - im22 * c.im;
        i22= re22 * c.im + im22 * c.re;

        r23= re23 * c.re - im23 * c.im;
        i23= re23 * c.im + im23 * c.re;

        r31= re31 * c.re - im31 * c.im;
        i31= re31 * c.im + im31 * c.re;

        r32= re32 * c.re - im32 * c.im;
        i32= re32 * c.im + im32 * c.re;

        r33= re33 * c.re - im33 * c.im;
        i33= re33 * c.im + im33 * c.re;

        re11= r11; 
        im11= i11;

        re12= r12; 
        im12= i12;

        re13= r13; 
        im13= i13;

        re21= r21; 
        im21= i21;

        re22= r22; 
        im22= i22;

        re23= r23; 
        im23= i23;

        re31= r31; 
        im31= i31;

        re32= r32; 
        im32= i32;

        re33= r33; 
        im33= i33;

        identityFlag= isIdentity();
        return this;
    }


   /**
    * Same as multiplyComplex, with the factor given as real part r and imaginary part i, so
    * sqrtInto can pass its factor without building a Complex.
    */
   public final BiQuaternion multiplyByComplexParts(double r, double i) {
        double r11, r12, r13;
        double i11, i12, i13;
        double r21, r22, r23;
        double i21, i22, i23;
        double r31, r32, r33;
        double i31, i32, i33;

        r11= re11 * r - im11 * i;
        i11= re11 * i + im11 * r;

        r12= re12 * r - im12 * i;
        i12= re12 * i + im12 * r;

        r13= re13 * r - im13 * i;
        i13= re13 * i + im13 * r;

        r21= re21 * r - im21 * i;
        i21= re21 * i + im21 * r;

        r22= re22 * r - im22 * i;
        i22= re22 * i + im22 * r;

        r23= re23 * r - im23 * i;
        i23= re23 * i + im23 * r;

        r31= re31 * r - im31 * i;
        i31= re31 * i + im31 * r;

        r32= re32 * r - im32 * i;
        i32= re32 * i + im32 * r;

        r33= re33 * r - im33 * i;
        i33= re33 * i + im33 * r;

        re11= r11; im11= i11;
        re12= r12; im12= i12;
        re13= r13; im13= i13;

        re21= r21; im21= i21;
        re22= r22; im22= i22;
        re23= r23; im23= i23;

        re31= r31; im31= i31;
        re32= r32; im32= i32;
        re33= r33; im33= i33;
        identityFlag= isIdentity();
        return this;
    }


    /**
     * Real scaling of both parts of every entry; f = 0 zeroes the entries but leaves kind as it
     * was.
     */
    public final BiQuaternion scale(double f) {
        re11 *= f; re12 *= f; re13 *= f;
        re21 *= f; re22 *= f; re23 *= f;
        re31 *= f; re32 *= f; re33 *= f;
        im11 *= f; im12 *= f; im13 *= f;
        im21 *= f; im22 *= f; im23 *= f;
        im31 *= f; im32 *= f; im33 *= f;
        identityFlag= isIdentity();
        return this;
    }

  
    /**
     * The numbers print the same for every kind; any value other than 0, such as after setNull,
     * adds the invalid suffix.
     */
    public final String toString() {
        if (kind == 0) {
            return "[[" 
            + re11+"+i*"+im11 + " , " 
            + re21+"+i*"+im21 + " , " 
            + re31+"+i*"+im31  + "]\n [" 
            + re12+"+i*"+im12 + " , " 
            + re22+"+i*"+im22 + " , " 
            + re32+"+i*"+im32 + "]\n [" 
            + re13+"+i*"+im13 + " , " 
            + re23+"+i*"+im23 + " , " 
            + re33+"+i*"+im33+ "]]"; 
        } else {
            return "[[" 
            + re11+"+i*"+im11 + " , " 
            + re21+"+i*"+im21 + " , " 
            + re31+"+i*"+im31  + "]\n [" 
            + re12+"+i*"+im12 + " , " 
            + re22+"+i*"+im22 + " , " 
            + re32+"+i*"+im32 + "]\n [" 
            + re13+"+i*"+im13 + " , " 
            + re23+"+i*"+im23 + " , " 
            + re33+"+i*"+im33 + "]] invalid"; 
        }
    } 

  
    /**
     * Constant text, also returned by asText.
     */
    public final String toEmptyString() {
        return "[]";
    }

    
    /**
     * Scratch for splitComplex and isReflection; each call overwrites it.
     */
    final private static Vec TMP_VEC_I= new Vec();
    final private static Complex TMP_COMPLEX_G= new Complex();

    private static Complex TMP_COMPLEX_H= new Complex();
    private static Complex TMP_COMPLEX_I= new Complex();
    private static Complex TMP_COMPLEX_J= new Complex();
    private static Vec TMP_VEC_J= new Vec();
    private static Complex TMP_COMPLEX_K= new Complex();
    private static Complex TMP_COMPLEX_L= new Complex();
   
    /**
     * The cubic's coefficients are −1, the trace, the setMixed value with NEGATIVE_IDENTITY, and
     * the determinant. The leading −1 and the trace match det(M − λI) expanded in λ. Its three
     * results go to a2, a11 and a0 through FIRST, SECOND and THIRD.
     */
    public final void splitComplex(Complex a2, Complex a11, Complex a0) {
        double det_r = determinantReal();
        double det_i = determinantImag();
        TMP_COMPLEX_G.setMixed(NEGATIVE_IDENTITY, this);
        double tr_r = traceReal();
        double tr_i = traceImag();
        TMP_VEC_I.solveCubicCoeffs(-1.0, 0.0, tr_r, tr_i, TMP_COMPLEX_G.re, TMP_COMPLEX_G.im, det_r, det_i);
        a2.setFromVecProduct(TMP_VEC_I, Vec.FIRST);
        a11.setFromVecProduct(TMP_VEC_I, Vec.SECOND);
        a0.setFromVecProduct(TMP_VEC_I, Vec.THIRD);
    }


    /**
     * Real part of the complex determinant by Sarrus's rule, from three positive and three
     * negative triple products. For each triple abc, the real part is Re a·Re b·Re c minus the
     * three terms with two imaginary factors. IDENTITY gives 1.
     */
    public final double determinantReal() {
        return re11 * re22 * re33
        - im11 * im22 * re33  - im11 * re22 * im33 - re11 * im22 * im33

        + re13 * re21 * re32
        - im13 * im21 * re32 - im13 * re21 * im32 - re13 * im21 * im32

        + re12 * re23 * re31
        - im12 * im23 * re31 - im12 * re23 * im31 - re12 * im23 * im31

        - re11 * re23 * re32
        + im11 * im23 * re32 + im11 * re23 * im32 + re11 * im23 * im32

        - re13 * re22 * re31
        + im13 * im22 * re31 + im13 * re22 * im31 + re13 * im22 * im31

        - re12 * re21 * re33
        + im12 * im21 * re33 + im12 * re21 * im33 + re12 * im21 * im33;
    } 


    /**
     * Imaginary part of the same six triple products: the three terms with one imaginary factor
     * minus the one with three. diag(i, 1, 1) gives 1 here and 0 in determinantReal.
     */
    public final double determinantImag() {
        return - im11 * im22 * im33
            + im11 * re22 * re33 + re11 * re22 * im33 + re11 * im22 * re33
            - im13 * im21 * im32
            + im13 * re21 * re32 + re13 * re21 * im32 + re13 * im21 * re32
            - im12 * im23 * im31
            + im12 * re23 * re31 + re12 * re23 * im31 + re12 * im23 * re31
            + im11 * im23 * im32
            - im11 * re23 * re32 - re11 * re23 * im32 - re11 * im23 * re32
            + im13 * im22 * im31 
            - im13 * re22 * re31 - re13 * re22 * im31 - re13 * im22 * re31
            + im12 * im21 * im33
            - im12 * re21 * re33 - re12 * re21 * im33 - re12 * im21 * re33;
    } 


    /**
     * Sum of the real diagonal parts; IDENTITY gives 3.
     */
    public final double traceReal() {
        return re11 + re22 + re33;
    } 


    public final double traceImag() {
        return im11 + im22 + im33;
    } 
    

    /**
     * Multiplies every entry by the reciprocal of the Complex value that setScaleOf derives from
     * this; kind is reset to 0 first. invertChecked is the variant that rejects a near-zero value.
     */
    public final BiQuaternion invert() {
        kind= 0; 
        synchronized (TMP_COMPLEX) {
            TMP_COMPLEX.setScaleOf(this);
            TMP_COMPLEX.reciprocal();
            multiplyComplex(TMP_COMPLEX);
        }    
        identityFlag= isIdentity();
        return this;
    } 

    
    /**
     * Returns false and clears the matrix through setNull, leaving kind 1, when kind1 is nonzero
     * or the scale value's squared modulus is below 1e-18 (modulus below 1e-9). Otherwise it
     * scales like invert and returns true. Example: a modulus of 1e-10 squares to 1e-20 and fails.
     */
    public final boolean invertChecked(int kind1) {
        kind= 0;
        synchronized (TMP_COMPLEX) {
            TMP_COMPLEX.setScaleOf(this);
            if (kind1 != 0 
                || TMP_COMPLEX.re*TMP_COMPLEX.re+ TMP_COMPLEX.im*TMP_COMPLEX.im < 0.000000000000000001) {
                setNull();
                identityFlag= isIdentity();
                return false;
            }
            TMP_COMPLEX.reciprocal();
            multiplyComplex(TMP_COMPLEX);
        }
        identityFlag= isIdentity();
        return true;
    } 
 

    /**
     * Complex 2x2 minor of entries 11, 12, 21 and 22. The result is true only when its imaginary
     * part lies strictly between −1e-10 and 1e-10 and its real part is positive. Diagonal 2, 3
     * gives 6 and true; adding re12 = re21 = 3 gives 6 − 9 = −3 and false.
     */
    public final boolean isPositiveDiagonal() {
        double det_r;
        double det_i;
        det_r = re11 * re22 - im11 * im22 - (re12 * re21 - im12 * im21);
        // det_i is assigned inside the condition and tested right away.
        if (  (det_i = re11 * im22 + im11 * re22 
            - (re12 * im21 + im12 * re21)) < 1e-10
            &&  det_i > -1e-10
            &&  det_r > 0.0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only the nine imaginary parts are tested, each strictly within ±1e-6. Real parts are
     * ignored, so IDENTITY returns true.
     */
    public final boolean isNearZero() {
        if (            im11 > -0.000001 && im11 < 0.000001
            &&  im12 > -0.000001 && im12 < 0.000001
            &&  im13 > -0.000001 && im13 < 0.000001

            &&  im21 > -0.000001 && im21 < 0.000001
            &&  im22 > -0.000001 && im22 < 0.000001
            &&  im23 > -0.000001 && im23 < 0.000001

            &&  im31 > -0.000001 && im31 < 0.000001
            &&  im32 > -0.000001 && im32 < 0.000001
            &&  im33 > -0.000001 && im33 < 0.000001
        ) {
            return true;
        } else {
            return false;
        }
    } 


    /**
     * True when either part exceeds 1e-10 in magnitude. 1e-11 + 0i gives false, and so does
     * exactly 1e-10.
     */
    public final static boolean isNonZeroPair(double r,double i) {
        if (r>1e-10 || r<-1e-10 || i>1e-10 || i<-1e-10) return true;
        return false;
    }

 
    /**
     * With random vectors v and w from randomize, computes this(v)·c(w) − c(v)·this(w) using
     * evaluate. The difference is zero when the two matrices' values have the same ratio at both
     * points. A zero result is rechecked with two fresh vectors, and true requires both checks to
     * pass.
     */
    public final boolean overlaps(BiQuaternion c) {
 
        synchronized (TMP_VEC_J) {
            synchronized (TMP_COMPLEX_H) {  
                synchronized (TMP_COMPLEX_I) {  
                    synchronized (TMP_COMPLEX_J) {  
                        TMP_VEC_J.randomize();
                        TMP_COMPLEX_H.evaluate(this, TMP_VEC_J);
                        TMP_COMPLEX_I.evaluate(c, TMP_VEC_J);
                        TMP_VEC_J.randomize();
                        TMP_COMPLEX_J.evaluate(this, TMP_VEC_J);
                        // TMP_COMPLEX_I now holds c(v)·this(w); only after that is TMP_COMPLEX_J
                        // overwritten with c(w).
                        TMP_COMPLEX_I.multiply(TMP_COMPLEX_J);
                        TMP_COMPLEX_J.evaluate(c, TMP_VEC_J);
                        TMP_COMPLEX_H.multiply(TMP_COMPLEX_J).subtract(TMP_COMPLEX_I);
                        if (TMP_COMPLEX_H.isApproxZero()) {
            
                            TMP_VEC_J.randomize();
                            TMP_COMPLEX_H.evaluate(this, TMP_VEC_J);
                            TMP_COMPLEX_I.evaluate(c, TMP_VEC_J);
                            TMP_VEC_J.randomize();
                            TMP_COMPLEX_J.evaluate(this, TMP_VEC_J);
                            TMP_COMPLEX_I.multiply(TMP_COMPLEX_J);
                            TMP_COMPLEX_J.evaluate(c, TMP_VEC_J);
                            TMP_COMPLEX_H.multiply(TMP_COMPLEX_J).subtract(TMP_COMPLEX_I);
                            if (TMP_COMPLEX_H.isApproxZero()) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
    }       


    /**
     * Replaces this with the cofactor matrix of m, ignoring this's old entries. Entry XY is the
     * signed 2x2 minor of m without field index X in the first place and Y in the second. m =
     * diag(2, 3, 4) gives diag(12, 8, 6). Locals let m be this.
     */
    public final BiQuaternion multiplyDual(BiQuaternion m) {
        double r11, r12, r13;
        double i11, i12, i13;
        double r21, r22, r23;
        double i21, i22, i23;
        double r31, r32, r33;
        double i31, i32, i33;

        r11=       m.re22 * m.re33 - m.im22 * m.im33 - m.re23 * m.re32 + m.im23 * m.im32;
        i11=       m.re22 * m.im33 + m.im22 * m.re33 - m.re23 * m.im32 - m.im23 * m.re32;

        r12=       m.re23 * m.re31 - m.im23 * m.im31 - m.re21 * m.re33 + m.im21 * m.im33;
        i12=       m.re23 * m.im31 + m.im23 * m.re31 - m.re21 * m.im33 - m.im21 * m.re33;

        r13=       m.re21 * m.re32 - m.im21 * m.im32 - m.re22 * m.re31 + m.im22 * m.im31;
        i13=       m.re21 * m.im32 + m.im21 * m.re32 - m.re22 * m.im31 - m.im22 * m.re31;

        r21=       m.re32 * m.re13 - m.im32 * m.im13 - m.re33 * m.re12 + m.im33 * m.im12;
        i21=       m.re32 * m.im13 + m.im32 * m.re13 - m.re33 * m.im12 - m.im33 * m.re12;

        r22=       m.re33 * m.re11 - m.im33 * m.im11 - m.re31 * m.re13 + m.im31 * m.im13;
        i22=       m.re33 * m.im11 + m.im33 * m.re11 - m.re31 * m.im13 - m.im31 * m.re13;

        r23=       m.re31 * m.re12 - m.im31 * m.im12 - m.re32 * m.re11 + m.im32 * m.im11;
        i23=       m.re31 * m.im12 + m.im31 * m.re12 - m.re32 * m.im11 - m.im32 * m.re11;

        r31=       m.re12 * m.re23 - m.im12 * m.im23 - m.re13 * m.re22 + m.im13 * m.im22;
        i31=       m.re12 * m.im23 + m.im12 * m.re23 - m.re13 * m.im22 - m.im13 * m.re22;

        r32=       m.re13 * m.re21 - m.im13 * m.im21 - m.re11 * m.re23 + m.im11 * m.im23;
        i32=       m.re13 * m.im21 + m.im13 * m.re21 - m.re11 * m.im23 - m.im11 * m.re23;

        r33=       m.re11 * m.re22 - m.im11 * m.im22 - m.re12 * m.re21 + m.im12 * m.im21;
        i33=       m.re11 * m.im22 + m.im11 * m.re22 - m.re12 * m.im21 - m.im12 * m.re21;

        re11= r11; 
        im11= i11;
        re12= r12; 
        im12= i12;
        re13= r13; 
        im13= i13;

        re21= r21; 
        im21= i21;
        re22= r22; 
        im22= i22;
        re23= r23; 
        im23= i23;

        re31= r31; 
        im31= i31;
        re32= r32; 
        im32= i32;
        re33= r33; 
        im33= i33;
        identityFlag= isIdentity();
        return this;
    } 


    /**
     * Transposes through saved copies of the six off-diagonal entries; the result equals that of
     * swapPairs.
     */
    public final BiQuaternion transposeBlocks() {

        double r_21= re21; double i_21= im21; 
        double r_31= re31; double i_31= im31; 
        double r_12= re12; double i_12= im12; 
        double r_32= re32; double i_32= im32; 
        double r_13= re13; double i_13= im13; 
        double r_23= re23; double i_23= im23;

        re12= r_21; im12= i_21; 
        re13= r_31; im13= i_31;
        re21= r_12; im21= i_12;
        re23= r_32; im23= i_32;
        re31= r_13; im31= i_13;
        re32= r_23; im32= i_23;
        identityFlag= isIdentity();
        return this;
    } 

   
    /**
     * Each field group X receives (x, y, 1): re11, re12, re13 become e11_0, e12_0, 1, so printed
     * column X holds a point whose third coordinate is 1. All imaginary parts are zeroed; kind is
     * not touched and nothing is returned.
     */
    public final void setFromPoints(
        double e11_0,
        double e12_0,
        double e21_0,
        double e22_0,
        double e31_0,
        double e32_0) {
        re11= e11_0; im11= 0.0; 
        re12= e12_0; im12= 0.0; 
        re13= 1.0; im13= 0.0; 

        re21= e21_0; im21= 0.0; 
        re22= e22_0; im22= 0.0; 
        re23= 1.0; im23= 0.0; 

        re31= e31_0;  im31= 0.0; 
        re32= e32_0;  im32= 0.0; 
        re33= 1.0; im33= 0.0; 

        identityFlag= isIdentity();
    } 

    /**
     * Forms tr³ + 2·d, where tr comes from setTrace and d from setFromOmDeterminant. Returns true
     * only when that sum is approximately real with a negative real part.
     */
    public final boolean isReflection() {
        TMP_COMPLEX_K.setTrace(this);
        TMP_COMPLEX_L.set(TMP_COMPLEX_K);
        TMP_COMPLEX_K.multiply(TMP_COMPLEX_L).multiply(TMP_COMPLEX_L);
        TMP_COMPLEX_L.setFromOmDeterminant(this);
        TMP_COMPLEX_K.add(TMP_COMPLEX_L).add(TMP_COMPLEX_L);
        if (TMP_COMPLEX_K.isApproxReal() && TMP_COMPLEX_K.re < 0.0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns a zero matrix, not a copy of this.
     */
    public final Recyclable fresh() {
        return new BiQuaternion();
    }
    
    /**
     * New instance filled through copyFrom, so its entries and kind match this.
     */
    public final Copyable copy() {
        BiQuaternion c;
        (c= new BiQuaternion()).copyFrom((Copyable)this); 
        return c;
    }
    
    /**
     * Always "[]", whatever the entries.
     */
    public final String asText() {
        return toEmptyString();
    }
    
    /**
     * Returns a copy, never this.
     */
    public final Value simplify() {
        return (BiQuaternion)copy();
    }

    /**
     * Constant 5 for every instance, independent of the kind field.
     */
    public final int getKind() {
        return 5;
    }

    /**
     * Exact comparison with IDENTITY, kind included, so a diagonal of 1.000000000001 is not
     * counted.
     */
    public final boolean isIdentity() {
        return equalsValues(IDENTITY);
    }

    /**
     * isNumeric and isLess return false for every instance and argument.
     */
    public final boolean isNumeric() {
        return false;
    }

    public final boolean isLess(Value v) {
        return false;
    }

    /**
     * Adds this itself, not a copy, to a new one-element GeoList.
     */
    public final GeoList asVector() {
        GeoList l;
        (l= new GeoList()).add(this);
        return l;
    }

    /**
     * Returns this unchanged.
     */
    public final Value resolve() {
        return this;
    }

}
