/*
 * Keeps the reference configuration of a Euclidean geometry: points isotropicA and isotropicB,
 * their cross product absolutePoint, helpers vertexA and vertexB, and the matrix and projection
 * derived from them. It computes segment measures, point mappings and transformed matrices from
 * that configuration. The constructor runs initBasis, which allocates matrix and projection;
 * updateBasis then rebuilds them in place. evaluateSquaredSegment, evaluateSegment and mapPoint
 * all overwrite the inherited scratch values detA, detB and detC without locking, so overlapping
 * calls would mix their intermediate results.
 */
package app.geometry;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public final class EuclideanBasis extends Euclidean implements Positioned {

    public BiQuaternion tempA;
    public BiQuaternion tempB;
    public BiQuaternion tempC;
    public BiQuaternion tempD;

    public Vec vertexA = new Vec();
    public Vec vertexB = new Vec();

    public EuclideanBasis() {
        new Vec();
        new Vec();
        new Vec();
        new Vec();

        tempA = new BiQuaternion();
        tempB = new BiQuaternion();
        tempC = new BiQuaternion();
        tempD = new BiQuaternion();
        initBasis();
    }

    public final boolean isSingular() {
        return true;
    }

    public final boolean isSelectable() {
        return false;
    }

    /**
     * Sets the fixed starting configuration and allocates the matrix and projection objects that
     * updateBasis and updateMatrix later reuse.
     */
    public final void initBasis() {
        isotropicA.set(1, 0, 0, -1, 0, 0);
        isotropicB.set(1, 0, 0, 1, 0, 0);
        vertexA.setValues(-1, 0, 1);
        vertexB.setValues(0, -1, 1);
        projection = new BiQuaternion();
        matrix = new BiQuaternion();
        absolutePoint.cross(isotropicA, isotropicB);
        matrix.assignProduct(isotropicA, isotropicB).doubleAndShuffle();
        projection.multiplyDual(matrix);
        phase = new Complex(0, 0);
        offset = new Complex(0, -1 * 0.5);
    }

    /**
     * Maps fixed homogeneous coordinates through clipper.end and normalizes them, then rebuilds
     * absolutePoint, matrix and projection in the same order as initBasis.
     */
    public final void updateBasis() {

        isotropicA.set(1, 0, 0, 1, 0, 0).transform(clipper.end).
            normalize();
        isotropicB.set(1, 0, 0, -1, 0, 0).transform(clipper.end).
            normalize();
        vertexA.setValues(-1, 0, 1).transform(clipper.end).normalize();
        vertexB.setValues(0, -1, 1).transform(clipper.end).normalize();
        absolutePoint.cross(isotropicA, isotropicB);
        matrix.assignProduct(isotropicA, isotropicB).doubleAndShuffle();
        projection.multiplyDual(matrix);

        unitPointA.setValues(0, 0, 1).transform(clipper.end).normalize();
        unitPointB.setValues(0, 1, 1).transform(clipper.end).normalize();
        unitPointC.setValues(1, 0, 1).transform(clipper.end).normalize();
        unitPointD.setValues(1, 1, 1).transform(clipper.end).normalize();

    }

    /**
     * With [x,y,z] for setFromVecTriple(x,y,z) and I, J for isotropicA, isotropicB, dest becomes
     * 2N/D, where N = ([vertexA,I,J][vertexB,I,J])²[a,b,I][a,b,J] and D =
     * ([a,I,J][b,I,J])²[vertexA,vertexB,I][vertexA,vertexB,J]; dest is marked valid and the result
     * is always true.
     */
    public final boolean evaluateSquaredSegment(Vec a, Vec b, Complex dest) {
        detA.setFromVecTriple(vertexA, isotropicA, isotropicB);
        detB.setFromVecTriple(vertexB, isotropicA, isotropicB);
        detA.multiply(detB);
        detA.multiply(detA);
        detB.setFromVecTriple(a, b, isotropicA);
        detA.multiply(detB);
        detB.setFromVecTriple(a, b, isotropicB);
        detA.multiply(detB);
        detC.setFromVecTriple(a, isotropicA, isotropicB);
        detB.setFromVecTriple(b, isotropicA, isotropicB);
        detC.multiply(detB);
        detC.multiply(detC);
        detB.setFromVecTriple(vertexA, vertexB, isotropicA);
        detC.multiply(detB);
        detB.setFromVecTriple(vertexA, vertexB, isotropicB);
        detC.multiply(detB);
        detA.divide(detC);

        dest.set(detA).scale(2);
        dest.invalid = 0;
        return true;
    }

    public final void computeTangents(BiQuaternion left, Vec point) {
    }

    /**
     * Before doubleAndShuffle, projScratch receives (pI·pJ)·([vertexA,I,J][vertexB,I,J])² minus
     * absolutePoint·absolutePoint·[p,I,J]²[vertexA,vertexB,I][vertexA,vertexB,J]·transform/2, in
     * the triple notation of evaluateSquaredSegment.
     */
    public final void mapPoint(Vec p, Complex transform, BiQuaternion projScratch) {
        detA.setFromVecTriple(vertexA, isotropicA, isotropicB);
        detB.setFromVecTriple(vertexB, isotropicA, isotropicB);
        detA.multiply(detB);
        detA.multiply(detA);

        detB.setFromVecTriple(p, isotropicA, isotropicB);
        detB.multiply(detB);
        detC.setFromVecTriple(vertexA, vertexB, isotropicA);
        detB.multiply(detC);
        detC.setFromVecTriple(vertexA, vertexB, isotropicB);
        detB.multiply(detC);
        detB.multiply(transform).scale(0.5);

        // lines joining p with the two isotropic points
        projA.cross(p, isotropicA);
        projB.cross(p, isotropicB);
        tempA.assignProduct(projA, projB).multiplyComplex(detA);
        tempB.assignProduct(absolutePoint, absolutePoint).multiplyComplex(detB);
        tempA.subtract(tempB).doubleAndShuffle();
        projScratch.assign(tempA);
    }

    /**
     * Forms swapPairs(tempC)·(matrix·tempC) in bqCache6, with tempC built from center, and passes
     * it with projection and direction to dest.transformBy; the locks are nested tempD, tempC,
     * bqCache6, an order any other locker must share to avoid deadlock.
     */
    public final void updateMatrix(Vec center, Vec direction,
                                      BiQuaternion dest) {
        synchronized (tempD) {
            synchronized (tempC) {
                synchronized (bqCache6) {
                    tempD.assign(matrix);
                    tempC.assignRotatedVec(center);
                    bqCache6.assign(tempC).swapPairs().
                        multiply(tempD.multiply(tempC));
                    dest.transformBy(bqCache6, projection, direction);
                }
            }
        }
    }

    /**
     * A zero cross product of a and b yields zero; otherwise, with l = a×b and P, Q from
     * projection.applyInverseTo, dest = log([l,a,P][l,b,Q] / ([l,a,Q][l,b,P])) times phase.
     */
    public final boolean evaluateSegment(Vec a, Vec b, Complex dest) {
        tmpV9.cross(a, b);
        if (tmpV9.isZero()) {
            dest.setComponents(0, 0);
            return true;
        }
        projection.applyInverseTo(tmpV9, tmpV10,
                                              tmpV11);
        detA.setFromVecTriple(tmpV9, a, tmpV10);
        detB.setFromVecTriple(tmpV9, a, tmpV11);
        detC.setFromVecTriple(tmpV9, b, tmpV10);
        tmpComplex4.setFromVecTriple(tmpV9, b, tmpV11);
        tmpComplex5.set(detA).divide(detB).
            divide(detC).multiply(tmpComplex4);
        dest.setLog(tmpComplex5);
        dest.multiply(phase);
        return true;
    }

    /**
     * These getters return the live fields, so changing a returned Vec changes the basis itself.
     */
    public final Vec getStart() {
         return isotropicA;
     }

          public final Vec getEnd() {
         return isotropicB;
     }

          public final Vec getControl() {
         return absolutePoint;
     }

    public final void writeGeometryName(PrintWriter out) {
        out.println(clipper + ".setAsGeometry();");
    }

    public final String toString() {
        return "euclidean basis";
    }
}
