package de.telnetec.geometry;

import app.geometry.BiQuaternion;
import app.geometry.GeometryBase;
import app.geometry.Positioned;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Euclidean extends GeometryBase implements Positioned {

    public final Complex tmpComplex1 = new Complex();

    public final Complex tmpComplex2 = new Complex();

    public final Complex tmpComplex3 = new Complex();

    public final Complex tmpComplex4 = new Complex();

    public final Complex tmpComplex5 = new Complex();

    public Vec isotropicA = new Vec(new Complex(1, 0), new Complex(0, 1), new Complex(0, 0));

    public Vec isotropicB = new Vec(new Complex(1, 0), new Complex(0, -1), new Complex(0, 0));

    public Vec absolutePoint = new Vec(0, 0, 1);

    public Complex tmpScalar1 = new Complex();

    public Complex tmpScalar2 = new Complex();

    public Complex tmpScalar3 = new Complex();

    public Complex tmpScalar4 = new Complex();

    public Vec tmpVec2 = new Vec();

    public Vec tmpVec3 = new Vec();

    private final Vec tmpVec4 = new Vec();

    public Vec tmpVec5 = new Vec();

    public Vec tmpVec6 = new Vec();

    public Complex tmpScalar5 = new Complex();

    public Complex tmpScalar6 = new Complex();

    public Vec tmpVec7 = new Vec();

    public Euclidean() {
        new Complex();
        projection = new BiQuaternion(0, 0, 1., 0, 0, 0);
        matrix = new BiQuaternion(1.0, 1.0, 0, 0, 0, 0);
        phase = new Complex(0, 0);
        offset = new Complex(0, -0.5);
    }

    public final Vec projA = new Vec();

    public final Vec projB = new Vec();

    public final boolean evaluateBilinear(Vec v1, Vec v2, Complex c) {
        // Crossing with (0,0,1) turns (x,y,z) into (y,-x,0), so only the x and y parts of v1 and
        // v2 reach the cross ratio.
        projA.cross(v1, absolutePoint);
        projB.cross(v2, absolutePoint);
        // logarithm of the cross ratio with the two isotropic points
        tmpComplex1.setFromVecTriple(Vec.REFERENCE, projA, isotropicA);
        
        tmpComplex2.setFromVecTriple(Vec.REFERENCE, projA, isotropicB);
        tmpComplex3.setFromVecTriple(Vec.REFERENCE, projB, isotropicA);
        tmpComplex4.setFromVecTriple(Vec.REFERENCE, projB, isotropicB);
        tmpComplex5.set(tmpComplex1)
                .divide(tmpComplex2)
                .divide(tmpComplex3)
                .multiply(tmpComplex4);
        // Multiplying the log by offset, which is -i/2, gives the value. All temporaries are
        // shared fields, so calls must not overlap.
        c.setLog(tmpComplex5).multiply(offset);
        
        return true;
    }
    
    public final boolean hitTest(Vec v1, Complex c, Vec v2) {
        // Inverse of evaluateBilinear: dividing by offset and exponentiating recovers the cross
        // ratio. v2 is then built from the two isotropic points weighted against v1.
        tmpScalar1.set(c).divide(offset);      
        tmpScalar2.setExp(tmpScalar1);
        
        tmpVec2.assign(isotropicA);
        tmpVec3.assign(isotropicB);
        tmpScalar3.setFromVecTriple(Vec.REFERENCE, tmpVec2, v1);
        tmpScalar4.setFromVecTriple(Vec.REFERENCE, tmpVec3, v1).negate();
        tmpScalar4.multiply(tmpScalar2);
        
        tmpVec2.multiply(tmpScalar4);
        tmpVec3.multiply(tmpScalar3);
        
        v2.assign(tmpVec2).add(tmpVec3);
        return true;
    }

    public boolean evaluateSquaredSegment(Vec v1, Vec v2, Complex c) {
    	// A point with z exactly zero returns false and leaves c untouched.
    	if ( (v1.zRe==0. && v1.zIm==0.) || (v2.zRe == 0. && v2.zIm == 0.) ) return false;
        // Complex division via the conjugate: a+bi is x/z and p+qi is y/z. For example, x=2, z=2
        // gives a=1, b=0.
        double	A = v1.zRe*v1.zRe + v1.zIm*v1.zIm;
        double	a = (v1.xRe*v1.zRe+v1.xIm*v1.zIm)/A;
        double	b = (v1.xIm*v1.zRe-v1.xRe*v1.zIm)/A;
        double	p = (v1.yRe*v1.zRe+v1.yIm*v1.zIm)/A;
        double	q = (v1.yIm*v1.zRe-v1.yRe*v1.zIm)/A;

        double	B = v2.zRe*v2.zRe + v2.zIm*v2.zIm;
        double	c2 = (v2.xRe*v2.zRe+v2.xIm*v2.zIm)/B;
        double	d = (v2.xIm*v2.zRe-v2.xRe*v2.zIm)/B;
        double	r = (v2.yRe*v2.zRe+v2.yIm*v2.zIm)/B;
        double	s = (v2.yIm*v2.zRe-v2.yRe*v2.zIm)/B;		

        a -= c2;
        b -= d;
        p -= r;
        q -= s;

        // Unconjugated square (dx)^2+(dy)^2, so complex coordinates can give a complex result.
        // (1,0,1) and (4,4,1) give 25+0i.
        c.setComponents(a*a-b*b+p*p-q*q , a*b+b*a+p*q+q*p );
        return true;
    }
    
    public final void prepareTransform(BiQuaternion c1, Complex cTMP3) {
        // cc is not checked. A zero 11 entry makes every output NaN or infinite.
        double cc = c1.re11 * c1.re11 + c1.im11 * c1.im11;
        double a = (c1.re13 * c1.re11 + c1.im13 * c1.im11) / cc;
        double b = (-c1.re13 * c1.im11 + c1.im13 * c1.re11) / cc;
        double p = (c1.re23 * c1.re11 + c1.im23 * c1.im11) / cc;
        double q = (-c1.re23 * c1.im11 + c1.im23 * c1.re11) / cc;
        double r = (c1.re33 * c1.re11 + c1.im33 * c1.im11) / cc;
        double s = (-c1.re33 * c1.im11 + c1.im33 * c1.re11) / cc;
        
        cTMP3.re = -r + a * a - b * b + p * p - q * q;
        // cTMP3 = (a+bi)^2 + (p+qi)^2 - (r+si), with each entry divided by entry 11.
        cTMP3.im = -s + 2.0 * a * b + 2.0 * p * q;
    }

    public void mapPoint(Vec v1, Complex c1, BiQuaternion c2) {
        double cc = v1.zRe * v1.zRe + v1.zIm * v1.zIm;

        // A squared |z| at most 1e-12, so |z| at most 1e-6, counts as infinite. That case yields a
        // matrix whose only nonzero entry is 33 = 1.
        if (cc > 1e-12) {
            double a = (v1.xRe*v1.zRe + v1.xIm*v1.zIm) / cc;
            double b = (-v1.xRe*v1.zIm + v1.xIm*v1.zRe) / cc;
            double p = (v1.yRe*v1.zRe+v1.yIm*v1.zIm) / cc;
            double q = (-v1.yRe*v1.zIm+v1.yIm*v1.zRe) / cc;

            c2.re11 = 1.0;
            c2.im11 = 0.0;
            c2.re21 = 0.0;
            c2.im21 = 0.0;
            c2.re31 = -a;
            c2.im31 = -b;

            c2.re12 = 0.0;
            c2.im12 = 0.0;
            c2.re22 = 1.0;
            c2.im22 = 0.0;
            c2.re32 = -p;
            c2.im32 = -q;

            c2.re13 = -a;
            c2.im13 = -b;
            c2.re23 = -p;
            c2.im23 = -q;
            c2.re33 = a * a - b * b + p * p - q * q - c1.re;
            c2.im33 = 2.0 * a * b + 2.0 * p * q - c1.im;
        } else {
            c2.re11 = 0.0;
            c2.im11 = 0.0;
            c2.re21 = 0.0;
            c2.im21 = 0.0;
            c2.re31 = 0.0;
            c2.im31 = 0.0;
            c2.re12 = 0.0;
            c2.im12 = 0.0;
            c2.re22 = 0.0;
            c2.im22 = 0.0;
            c2.re32 = 0.0;
            c2.im32 = 0.0;
            c2.re13 = 0.0;
            c2.im13 =0.0;
            c2.re23 = 0.0;
            c2.im23 = 0.0;
            c2.re33 = 1.0;
            c2.im33 = 0.0;
        }
    }

    /**
     * Only v2 is tested against the threshold; v1 is used as given.
     */
    public void updateMatrix(Vec v1, Vec v2, BiQuaternion c) {
        double cc = v2.zRe * v2.zRe + v2.zIm * v2.zIm;
        
        if (cc > 1e-12) {
            c.re11 = v1.zRe;
            c.im11 = v1.zIm;
            c.re21 = 0.0;
            c.im21 = 0.0;
            c.re31 = -v1.xRe;
            c.im31 = -v1.xIm;

            c.re12 = 0.0;
            c.im12 = 0.0;
            c.re22 = v1.zRe;
            c.im22 = v1.zIm;
            c.re32 = -v1.yRe;
            c.im32 = -v1.yIm;

            c.re13 = -v1.xRe;
            c.im13 = -v1.xIm;
            c.re23 = -v1.yRe;
            c.im23 = -v1.yIm;

            double a = c.re11 * v2.xRe - c.im11 * v2.xIm + c.re13 * v2.zRe - c.im13 * v2.zIm;
            double p = c.re22 * v2.yRe - c.im22 * v2.yIm + c.re23 * v2.zRe - c.im23 * v2.zIm;
            double r = c.re31 * v2.xRe - c.im31 * v2.xIm + c.re32 * v2.yRe - c.im32 * v2.yIm;

            double b = c.re11 * v2.xIm + c.im11 * v2.xRe + c.re13 * v2.zIm + c.im13 * v2.zRe;
            double q = c.re22 * v2.yIm + c.im22 * v2.yRe + c.re23 * v2.zIm + c.im23 * v2.zRe;
            double s = c.re31 * v2.xIm + c.im31 * v2.xRe + c.re32 * v2.yIm + c.im32 * v2.yRe;

            // c2+id is v2's quadratic form over every entry except 33.
            double c2 = v2.xRe * a - v2.xIm * b + v2.yRe * p - v2.yIm * q + v2.zRe * r - v2.zIm * s;
            double d = v2.xRe * b + v2.xIm * a + v2.yRe * q + v2.yIm * p + v2.zRe * s + v2.zIm * r;

            double ccc = v2.zRe * v2.zRe - v2.zIm * v2.zIm;
            double dd = v2.zRe * v2.zIm + v2.zIm * v2.zRe;
            double cccc = ccc * ccc + dd * dd;

            // ccc+i*dd is v2.z squared, and cccc is |z|^4. This sets entry 33 to -(c2+id)/z^2, so
            // the full form vanishes at v2.
            c.re33 = -(c2 * ccc + d * dd) / cccc;
            c.im33 = -(-c2 * dd + d * ccc) / cccc;
        } else {
            c.re11 = 0.0;
            c.im11 = 0.0;
            c.re21 = 0.0;
            c.im21 = 0.0;
            c.re31 = 0.0;
            c.im31 = 0.0;
            c.re12 = 0.0;
            c.im12 = 0.0;
            c.re22 = 0.0;
            c.im22 = 0.0;
            c.re32 = 0.0;
            c.im32 = 0.0;
            c.re13 = 0.0;
            c.im13 = 0.0;
            c.re23 = 0.0;
            c.im23 = 0.0;
            c.re33 = 1.0;
            c.im33 = 0.0;
        }
    }

    public boolean evaluateSegment(Vec v1, Vec v2, Complex c) {
        // Only real, finite points. (0,0,1) and (3,4,1) give 5. Anything else returns false with c
        // unchanged.
        if (v1.zRe != 0 && v2.zRe != 0 && v1.isReal() && v2.isReal()) {
            double x = v1.xRe / v1.zRe - v2.xRe / v2.zRe;
            double y = v1.yRe / v1.zRe - v2.yRe / v2.zRe;
            c.setComponents(Math.sqrt(x * x + y * y), 0.0);
            return true;
        } else {
            return false;
        }
    }

    public final Vec tmpVec1 = new Vec();

    public final void computeBisectorPair(Vec p1, Vec p2, Vec p3, Vec b) {
        tmpVec1.assign(p1).dehomogenize();
        // tmpVec4 is built from p1 before tmpVec1 is reused to hold the line, so this order must
        // stay.
        tmpVec4.assign(p2).dehomogenize().add(tmpVec1);
        tmpVec1.cross(p1, p2).normalizeEuclidean();
        tmpVec1.zRe = 0;
        tmpVec1.zIm = 0;
        tmpVec1.combine(tmpVec4).normalizeEuclidean();

        // b is written before p3 is read, so b must not be the same object as p1 or p3.
        b.assign(p1).dehomogenize();
        tmpVec4.assign(p3).dehomogenize().add(b);
        b.cross(p1, p3).normalizeEuclidean();
        b.zRe = 0;
        b.zIm = 0;
        b.combine(tmpVec4).normalizeEuclidean();
        b.combine(tmpVec1).normalizeEuclidean();
    }

    public final void moveTo(Vec p1, Vec p2, Vec m) {
        tmpVec5.cross(p1, p2);
        tmpVec7.cross(tmpVec5, getControl());

        tmpScalar5.setFromVecTriple(p1, tmpVec7, tmpVec5);
        tmpScalar6.setFromVecTriple(p2, tmpVec7, tmpVec5);

        // m is written before p2 is read, so m must not be the same object as p2. The result is
        // degenerate if either input is.
        m.assign(p1).multiply(tmpScalar6);
        tmpVec6.assign(p2).multiply(tmpScalar5);
        m.add(tmpVec6);
        m.setDegenerate(p1.degenerate | p2.degenerate);
    }

    public final void draw(BiQuaternion curve, Vec m) {
        // Overwrites projA and projB, the scratch fields also used by evaluateBilinear.
        curve.applyInverseTo(getControl(), projA, projB);
        projA.normalize();
        projB.normalize();
        projA.transform(curve);
        projB.transform(curve);

        m.cross(projA, projB).normalize();
    }

    public Vec getStart() {
        // Returns the field itself, so a caller changing it changes this geometry.
        return isotropicA;
    }

    public Vec getEnd() {
        return isotropicB;
    }

    public Vec getControl() {
        return absolutePoint;
    }

    public boolean isSelectable() {
        return true;
    }

    public String toString() {
        return "euclidean";
    }

}
