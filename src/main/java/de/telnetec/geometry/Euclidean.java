/*
 * Implements Euclidean measurement on complex homogeneous coordinates, with the isotropic points
 * (1, i, 0) and (1, -i, 0) and the point (0, 0, 1) as fixed references. evaluateBilinear scales
 * the logarithm of a cross ratio with the isotropic points by offset, and hitTest runs that step
 * backwards. The segment methods divide out the third coordinate, while mapPoint and updateMatrix
 * build circle matrices. Methods write intermediates into shared fields instead of allocating, so
 * calls on one instance must not interleave.
 */
package de.telnetec.geometry;

import app.geometry.BiQuaternion;
import app.geometry.GeometryBase;
import app.geometry.Positioned;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Euclidean extends GeometryBase implements Positioned {

    public final Complex detA = new Complex();

    public final Complex detB = new Complex();

    public final Complex detC = new Complex();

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
        projA.cross(v1, absolutePoint);
        projB.cross(v2, absolutePoint);
        // logarithm of the cross ratio with the two isotropic points
        detA.setFromVecTriple(Vec.REFERENCE, projA, isotropicA);
        
        detB.setFromVecTriple(Vec.REFERENCE, projA, isotropicB);
        detC.setFromVecTriple(Vec.REFERENCE, projB, isotropicA);
        tmpComplex4.setFromVecTriple(Vec.REFERENCE, projB, isotropicB);
        // Forms (detA * tmpComplex4) / (detB * detC), each factor a determinant of Vec.REFERENCE,
        // a projected vector and one isotropic point; multiplying its logarithm by offset, -i/2,
        // gives the shape of Laguerre's angle formula.
        tmpComplex5.set(detA)
                .divide(detB)
                .divide(detC)
                .multiply(tmpComplex4);
        c.setLog(tmpComplex5).multiply(offset);
        
        return true;
    }
    
    public final boolean hitTest(Vec v1, Complex c, Vec v2) {
        // Undoes the last step of evaluateBilinear: dividing by offset and exponentiating turns
        // the value back into a cross ratio.
        tmpScalar1.set(c).divide(offset);      
        tmpScalar2.setExp(tmpScalar1);
        
        // Copies are needed because the multiply calls below change tmpVec2 and tmpVec3 in place,
        // which would otherwise alter the isotropic points themselves.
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
    	// A zero third coordinate means a point at infinity, which has no finite difference, so
    	// false is returned and c is left unchanged.
    	if ( (v1.re3==0. && v1.im3==0.) || (v2.re3 == 0. && v2.im3 == 0.) ) return false;
        // Each coordinate is divided by the complex third coordinate by multiplying with its
        // conjugate over its squared modulus, giving a+ib = x/z and p+iq = y/z.
        double	A = v1.re3*v1.re3 + v1.im3*v1.im3;
        double	a = (v1.re1*v1.re3+v1.im1*v1.im3)/A;
        double	b = (v1.im1*v1.re3-v1.re1*v1.im3)/A;
        double	p = (v1.re2*v1.re3+v1.im2*v1.im3)/A;
        double	q = (v1.im2*v1.re3-v1.re2*v1.im3)/A;

        double	B = v2.re3*v2.re3 + v2.im3*v2.im3;
        double	c2 = (v2.re1*v2.re3+v2.im1*v2.im3)/B;
        double	d = (v2.im1*v2.re3-v2.re1*v2.im3)/B;
        double	r = (v2.re2*v2.re3+v2.im2*v2.im3)/B;
        double	s = (v2.im2*v2.re3-v2.re2*v2.im3)/B;		

        a -= c2;
        b -= d;
        p -= r;
        q -= s;

        // Stores the complex sum dx^2 + dy^2 with no square root, so complex coordinates stay
        // meaningful; for (0, 0, 1) and (3, 4, 1) it gives 25 + 0i.
        c.setComponents(a*a-b*b+p*p-q*q , a*b+b*a+p*q+q*p );
        return true;
    }
    
    public final void prepareTransform(BiQuaternion c1, Complex cTMP3) {
        // Computes -c33/c11 + (c13/c11)^2 + (c23/c11)^2 in complex arithmetic; a zero c11 makes cc
        // zero, and the divisions then yield NaN or infinity.
        double cc = c1.re11 * c1.re11 + c1.im11 * c1.im11;
        double a = (c1.re13 * c1.re11 + c1.im13 * c1.im11) / cc;
        double b = (-c1.re13 * c1.im11 + c1.im13 * c1.re11) / cc;
        double p = (c1.re23 * c1.re11 + c1.im23 * c1.im11) / cc;
        double q = (-c1.re23 * c1.im11 + c1.im23 * c1.re11) / cc;
        double r = (c1.re33 * c1.re11 + c1.im33 * c1.im11) / cc;
        double s = (-c1.re33 * c1.im11 + c1.im33 * c1.re11) / cc;
        
        cTMP3.re = -r + a * a - b * b + p * p - q * q;
        cTMP3.im = -s + 2.0 * a * b + 2.0 * p * q;
    }

    public void mapPoint(Vec v1, Complex c1, BiQuaternion c2) {
        double cc = v1.re3 * v1.re3 + v1.im3 * v1.im3;

        // For a finite point (x, y) = (a+ib, p+iq), c2 becomes the symmetric matrix [[1, 0, -x],
        // [0, 1, -y], [-x, -y, x^2 + y^2 - c1]], the circle (X - x)^2 + (Y - y)^2 = c1. Below the
        // 1e-12 threshold the point counts as infinite and the fallback diag(0, 0, 1) is used.
        if (cc > 1e-12) {
            double a = (v1.re1*v1.re3 + v1.im1*v1.im3) / cc;
            double b = (-v1.re1*v1.im3 + v1.im1*v1.re3) / cc;
            double p = (v1.re2*v1.re3+v1.im2*v1.im3) / cc;
            double q = (-v1.re2*v1.im3+v1.im2*v1.re3) / cc;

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

    public void updateMatrix(Vec v1, Vec v2, BiQuaternion c) {
        double cc = v2.re3 * v2.re3 + v2.im3 * v2.im3;
        
        // Only the third coordinate of v2 is tested. v1 supplies the entries unscaled, giving [[z,
        // 0, -x1], [0, z, -x2], [-x1, -x2, c33]], where z is the third coordinate of v1.
        if (cc > 1e-12) {
            c.re11 = v1.re3;
            c.im11 = v1.im3;
            c.re21 = 0.0;
            c.im21 = 0.0;
            c.re31 = -v1.re1;
            c.im31 = -v1.im1;

            c.re12 = 0.0;
            c.im12 = 0.0;
            c.re22 = v1.re3;
            c.im22 = v1.im3;
            c.re32 = -v1.re2;
            c.im32 = -v1.im2;

            c.re13 = -v1.re1;
            c.im13 = -v1.im1;
            c.re23 = -v1.re2;
            c.im23 = -v1.im2;

            double a = c.re11 * v2.re1 - c.im11 * v2.im1 + c.re13 * v2.re3 - c.im13 * v2.im3;
            double p = c.re22 * v2.re2 - c.im22 * v2.im2 + c.re23 * v2.re3 - c.im23 * v2.im3;
            double r = c.re31 * v2.re1 - c.im31 * v2.im1 + c.re32 * v2.re2 - c.im32 * v2.im2;

            double b = c.re11 * v2.im1 + c.im11 * v2.re1 + c.re13 * v2.im3 + c.im13 * v2.re3;
            double q = c.re22 * v2.im2 + c.im22 * v2.re2 + c.re23 * v2.im3 + c.im23 * v2.re3;
            double s = c.re31 * v2.im1 + c.im31 * v2.re1 + c.re32 * v2.im2 + c.im32 * v2.re2;

            // c2 + id is the quadratic form of v2 without the c33 term, since r is computed while
            // c33 is unset. c33 is then set to -(c2 + id) / z2^2, with z2^2 = ccc + i dd, so that
            // v2 lies on the resulting conic.
            double c2 = v2.re1 * a - v2.im1 * b + v2.re2 * p - v2.im2 * q + v2.re3 * r - v2.im3 * s;
            double d = v2.re1 * b + v2.im1 * a + v2.re2 * q + v2.im2 * p + v2.re3 * s + v2.im3 * r;

            double ccc = v2.re3 * v2.re3 - v2.im3 * v2.im3;
            double dd = v2.re3 * v2.im3 + v2.im3 * v2.re3;
            double cccc = ccc * ccc + dd * dd;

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
        // Only real points with a nonzero third coordinate get a distance, e.g. (0, 0, 1) and (6,
        // 8, 2) give sqrt(9 + 16) = 5; otherwise false is returned and c is not touched.
        if (v1.re3 != 0 && v2.re3 != 0 && v1.isRealOnly() && v2.isRealOnly()) {
            double x = v1.re1 / v1.re3 - v2.re1 / v2.re3;
            double y = v1.re2 / v1.re3 - v2.re2 / v2.re3;
            c.setComponents(Math.sqrt(x * x + y * y), 0.0);
            return true;
        } else {
            return false;
        }
    }

    public final Vec tmpVec1 = new Vec();

    public final void computeBisectorPair(Vec p1, Vec p2, Vec p3, Vec b) {
        // tmpVec1 briefly holds p1 only to build tmpVec4, the sum of p1 and p2 after unitizeThird,
        // before it is reused for the line through p1 and p2, so this order must be kept.
        tmpVec1.assign(p1).unitizeThird();
        tmpVec4.assign(p2).unitizeThird().add(tmpVec1);
        tmpVec1.cross(p1, p2).normalize();
        // Zeroing the line's third coordinate keeps only its normal direction (l1, l2, 0);
        // crossing that with the summed point gives the perpendicular to p1p2 through their
        // midpoint.
        tmpVec1.re3 = 0;
        tmpVec1.im3 = 0;
        tmpVec1.cross(tmpVec4).normalize();

        b.assign(p1).unitizeThird();
        tmpVec4.assign(p3).unitizeThird().add(b);
        b.cross(p1, p3).normalize();
        b.re3 = 0;
        b.im3 = 0;
        b.cross(tmpVec4).normalize();
        // Crossing the two perpendicular bisectors leaves b as their intersection, the point
        // equidistant from p1, p2 and p3.
        b.cross(tmpVec1).normalize();
    }

    public final void moveTo(Vec p1, Vec p2, Vec m) {
        tmpVec5.cross(p1, p2);
        tmpVec7.cross(tmpVec5, getControl());

        tmpScalar5.setFromVecTriple(p1, tmpVec7, tmpVec5);
        tmpScalar6.setFromVecTriple(p2, tmpVec7, tmpVec5);

        // m = det(p2, tmpVec7, tmpVec5) * p1 + det(p1, tmpVec7, tmpVec5) * p2, where tmpVec5 is
        // the line through p1 and p2 and tmpVec7 its direction at infinity. Each weight is
        // proportional to the other point's third coordinate, so m is the midpoint however the
        // inputs are scaled. For example, (0, 0, 1) and (2, 2, 2) give a multiple of (2, 2, 4),
        // the point (0.5, 0.5).
        m.assign(p1).multiply(tmpScalar6);
        tmpVec6.assign(p2).multiply(tmpScalar5);
        m.add(tmpVec6);
        m.applyFlags(p1.flags | p2.flags);
    }

    public final void draw(BiQuaternion curve, Vec m) {
        // projA and projB are the same scratch fields evaluateBilinear uses; m ends up as the
        // normalized line through the two points after curve transforms them.
        curve.applyInverseTo(getControl(), projA, projB);
        projA.normalize();
        projB.normalize();
        projA.transform(curve);
        projB.transform(curve);

        m.cross(projA, projB).normalize();
    }

    public Vec getStart() {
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
