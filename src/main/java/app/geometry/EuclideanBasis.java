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
     * projection and matrix are allocated here and reused by updateBasis, so this must run first.
     * The constructor does that.
     */
    public final void initBasis() {
        isotropicA.setFromPoints(1, 0, 0, -1, 0, 0);
        isotropicB.setFromPoints(1, 0, 0, 1, 0, 0);
        vertexA.setCoords(-1, 0, 1);
        vertexB.setCoords(0, -1, 1);
        projection = new BiQuaternion();
        matrix = new BiQuaternion();
        absolutePoint.setProductOf(isotropicA, isotropicB);
        matrix.setProductOf(isotropicA, isotropicB).doubleAndShuffle();
        projection.multiplyDual(matrix);
        phase = new Complex(0, 0);
        offset = new Complex(0, -1 * 0.5);
    }

    public final void updateBasis() {

        // The sign order is swapped relative to initBasis: isotropicA gets the 1 and isotropicB
        // gets the -1.
        isotropicA.setFromPoints(1, 0, 0, 1, 0, 0).transform(clipper.basis).
            normalize();
        isotropicB.setFromPoints(1, 0, 0, -1, 0, 0).transform(clipper.basis).
            normalize();
        vertexA.setCoords(-1, 0, 1).transform(clipper.basis).normalize();
        vertexB.setCoords(0, -1, 1).transform(clipper.basis).normalize();
        absolutePoint.setProductOf(isotropicA, isotropicB);
        // matrix must be rebuilt before projection uses it.
        matrix.setProductOf(isotropicA, isotropicB).doubleAndShuffle();
        projection.multiplyDual(matrix);

        unitPointA.setCoords(0, 0, 1).transform(clipper.basis).normalize();
        unitPointB.setCoords(0, 1, 1).transform(clipper.basis).normalize();
        unitPointC.setCoords(1, 0, 1).transform(clipper.basis).normalize();
        unitPointD.setCoords(1, 1, 1).transform(clipper.basis).normalize();

    }

    public final boolean evaluateSquaredSegment(Vec a, Vec b, Complex dest) {
        detA.setFromVecTriple(vertexA, isotropicA, isotropicB);
        detB.setFromVecTriple(vertexB, isotropicA, isotropicB);
        // detA, detB and detC are shared scratch and detB is overwritten several times, so the
        // order of these steps matters.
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
     * Result is (lineA*lineB) * ([vA,I,J][vB,I,J])^2 - (absolutePoint*absolutePoint) * [p,I,J]^2
     * [vA,vB,I][vA,vB,J] * transform / 2. Both terms scale with p squared.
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
        lineA.setProductOf(p, isotropicA);
        lineB.setProductOf(p, isotropicB);
        tempA.setProductOf(lineA, lineB).multiplyComplex(detA);
        tempB.setProductOf(absolutePoint, absolutePoint).multiplyComplex(detB);
        tempA.subtract(tempB).doubleAndShuffle();
        projScratch.assign(tempA);
    }

    public final void updateMatrix(Vec center, Vec direction,
                                      BiQuaternion dest) {
        // The three shared scratch objects are locked in the order tempD, tempC, workC. Any other
        // code taking these locks needs the same order to avoid deadlock.
        synchronized (tempD) {
            synchronized (tempC) {
                synchronized (workC) {
                    tempD.assign(matrix);
                    tempC.assignRotatedVec(center);
                    workC.assign(tempC).swapPairs().
                        multiply(tempD.multiply(tempC));
                    dest.transformBy(workC, projection, direction);
                }
            }
        }
    }

    public final boolean evaluateSegment(Vec a, Vec b, Complex dest) {
        chord.setProductOf(a, b);
        // When the product of a and b is zero, the result is 0 and no logarithm is taken.
        if (chord.isZero()) {
            dest.setComponents(0, 0);
            return true;
        }
        projection.applyInverseTo(chord, chordStart,
                                              chordEnd);
        detA.setFromVecTriple(chord, a, chordStart);
        detB.setFromVecTriple(chord, a, chordEnd);
        detC.setFromVecTriple(chord, b, chordStart);
        detD.setFromVecTriple(chord, b, chordEnd);
        // (detA * detD) / (detB * detC). The scale of a and of b cancels. dest becomes phase times
        // its logarithm.
        tempE.set(detA).divide(detB).
            divide(detC).multiply(detD);
        dest.setLog(tempE);
        dest.multiply(phase);
        return true;
    }

    /**
     * These getters return the basis's own vectors, so changing a returned vector changes the
     * basis.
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
