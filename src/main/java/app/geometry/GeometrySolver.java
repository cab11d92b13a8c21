/*
 * Computes line and intersection results from Vec, Complex and BiQuaternion values using
 * preallocated scratch objects. computeReflection reduces four input vectors to four cross
 * products and passes them through computeLine to solveLinear. solveLinear weights two matrices by
 * values derived from lpar and inverts their combination into result. The scratch fields are
 * reused on every call, so one instance must not be used by two threads at once.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class GeometrySolver {

    private Vec vecA = new Vec();

    private Vec vecB = new Vec();

    private Complex complexA = new Complex();

    private Complex complexB = new Complex();

    private BiQuaternion matrixA = new BiQuaternion();

    private Vec vecC = new Vec();

    private Vec vecD = new Vec();

    private BiQuaternion matrixB = new BiQuaternion();

    private Vec vecE = new Vec();

    private Vec vecF = new Vec();

    public final void computeReflection(Vec p0, Vec v0, Vec p1,
            Vec v1, Vec mirror, BiQuaternion result) {
        vecF.cross(v0, p1);

        vecE.cross(p0, v1);

        vecC.cross(p0, v0);

        vecD.cross(p1, v1);

        computeLine(vecF, vecE, vecC, vecD, mirror, result);
    }

    public final void computeLine(Vec kv1, Vec kp2, Vec kv2, Vec kp1,
            Vec lpar, BiQuaternion result) {
        // Both matrices are scratch fields, which solveLinear then overwrites.
        matrixB.assignProduct(kv1, kp2);
        matrixA.assignProduct(kv2, kp1);
        solveLinear(matrixB, matrixA, lpar, result);
    }

    public final void solveLinear(BiQuaternion M1, BiQuaternion M2, Vec lpar,
            BiQuaternion result) {

        // complexA is the negated product of lpar with its M2 transform, and complexB is the
        // product of lpar with its M1 transform. Each value then weights the opposite matrix.
        vecB.set(lpar);
        vecB.transform(M2);
        complexA.setFromVecProduct(lpar, vecB);
        complexA.negate();

        vecA.set(lpar);
        vecA.transform(M1);
        complexB.setFromVecProduct(lpar, vecA);

        // M1 and M2 are modified in place, so a caller's matrices do not keep their values. result
        // receives the inverse of the combined M1.
        M1.multiplyComplex(complexA);
        M2.multiplyComplex(complexB);

        M1.add3(M2);
        M1.doubleAndShuffle();
        result.assign(M1);
        result.invert();
    }

    private Complex complexC = new Complex();

    private Complex complexD = new Complex();

    private Complex complexE = new Complex();

    private Complex complexF = new Complex();

    private Complex complexG = new Complex();

    private Complex complexH = new Complex();

    private Vec vecG = new Vec();

    private Vec vecH = new Vec();

    private Vec vecI = new Vec();

    public final void computeIntersection(Vec point1, Vec point2, Vec line1,
            Vec line2, Vec result1, Vec result2) {

        // A new random reference vector is drawn on every call and shared by all four triple
        // products.
        vecG.randomize();
        complexC.setFromVecTriple(vecG, line1, point1);
        complexE.setFromVecTriple(vecG, line1, point2);
        complexD.setFromVecTriple(vecG, line2, point1);
        complexF.setFromVecTriple(vecG, line2, point2);

        complexG.set(complexF).multiply(complexE).sqrt();
        complexH.set(complexD).multiply(complexC).sqrt();

        // result1 is point1 times sqrt(F*E) plus point2 times sqrt(D*C). result2 is the same with
        // a minus.
        vecH.set(point1).multiply(complexG);
        vecI.set(point2).multiply(complexH);

        result1.set(vecH).add(vecI);
        result2.set(vecH).subtract(vecI);
    }
}
