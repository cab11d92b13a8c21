/*
 * Base for geometries measured through cross-ratios. evaluateSegment joins two points, lets
 * projection split that line into two points, forms a cross-ratio from four determinants and
 * returns its log times phase; the map methods build a weighted point from such determinants and
 * pass it to updateMatrix. matrix, projection, phase and offset are never set in this class, so
 * they must be assigned before the evaluate and map methods run. All methods reuse the instance's
 * scratch fields, so each call overwrites what the last one left there; only updateMatrix and
 * computeTangents lock theirs.
 */
package app.geometry;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public abstract class GeometryBase {
  public static final Elliptic elliptic = new Elliptic();
  public static final Euclidean euclidean = new Euclidean();
  public static final Hyperbolic hyperbolic = new Hyperbolic();

  public BasisPG clipper;

  public boolean isSingular() {
    return false;
  }

  /**
   * True for the Euclidean geometry and its subclasses, such as EuclideanBasis.
   */
  public final boolean isEuclidean() {
    return this instanceof Euclidean;
  }

  public BiQuaternion matrix;
  public BiQuaternion projection;

  private Vec tmpV1 = new Vec();
  private Vec tmpV2 = new Vec();

  public final void sandwichProduct(Vec v1, Vec v2, Vec v3) {
    // v3 receives v1's image under matrix, crossed with v2. v3 is overwritten with v1 before v2 is
    // read, so v3 must not be the same object as v2.
    v3.assign(v1).transform(matrix).cross(v2);
  }

  public Complex phase;
  public Complex offset;

  public Vec unitPointA;
  public Vec unitPointB;
  public Vec unitPointC;
  public Vec unitPointD;

  public GeometryBase() {
    // Each instance gets its own four points, all with third coordinate 1, so changing one
    // instance's points leaves the other instances alone.
    unitPointA = new Vec(0.0, 0.0, 1.0);
    unitPointB = new Vec(0.0, 1.0, 1.0);
    unitPointC = new Vec(1.0, 0.0, 1.0);
    unitPointD = new Vec(1.0, 1.0, 1.0);
    clipper = null;
  }

  private Complex tmpS = new Complex();
  private Complex tmpT = new Complex();

  private Complex tmpU = new Complex();

  private Complex tmpV = new Complex();
  private Vec tmpV5 = new Vec();
  private Vec tmpV6 = new Vec();

  private Vec tmpV7 = new Vec();

  private Vec tmpV8 = new Vec();
  public BiQuaternion bqCache4 = new BiQuaternion();
  public BiQuaternion bqCache5 = new BiQuaternion();

  public BiQuaternion bqCache6 = new BiQuaternion();

  public void updateMatrix(Vec v1, Vec v2, BiQuaternion bq) {
    // The three caches are locked in the fixed order 4, 5, 6 for the whole update.
    synchronized (bqCache4) {
      synchronized (bqCache5) {
        synchronized (bqCache6) {
          // The product is built on a copy in bqCache4, so multiplying it below leaves matrix as
          // it was.
          bqCache4.assign(matrix);
          bqCache5.assignRotatedVec(v1);
          // The receiver chain is evaluated before the argument. bqCache6 copies bqCache5 and
          // transposes only its own copy, so bqCache5 is still untransposed when bqCache4 is
          // multiplied by it.
          bqCache6.assign(bqCache5)
              .transposeBlocks()
              .multiply(bqCache4.multiply(bqCache5));
          bq.transformBy(bqCache6, projection, v2);
        }
      }
    }
  }

  /**
   * Builds tmpV8 from the line through unitPoint and the reference point. The two points that
   * `projection` splits that line into are weighted by determinants, and one weight is also scaled
   * by exp(sqrt(phaseOverride) / phase), where phaseOverride is the squared radius.
   */
  public void mapPoint(Vec unitPoint, Complex phaseOverride, BiQuaternion bq) {
    // tmpS = sqrt(phaseOverride) / phase and tmpT = exp(tmpS). With phaseOverride 0 and a nonzero
    // phase, the weight tmpT is exactly 1.
    tmpS.set(phaseOverride).sqrt();
    tmpS.divide(phase);
    tmpT.setExp(tmpS);
    tmpV5.cross(unitPoint, Vec.REFERENCE_POINT);
    projection.applyInverseTo(tmpV5, tmpV6, tmpV7);
    // The weights are crosswise: tmpV6 is scaled by the negated determinant taken with tmpV7, and
    // tmpV7 by the one taken with tmpV6. If unitPoint = a·tmpV6 + b·tmpV7 and D is the determinant
    // of tmpV5, tmpV6 and tmpV7, then tmpV8 = D·(a·t·tmpV6 + b·tmpV7). A weight t of 1 therefore
    // gives a multiple of unitPoint, and any other weight rescales only its tmpV6 part.
    tmpU.setFromVecTriple(tmpV5, tmpV6, unitPoint);
    tmpV.setFromVecTriple(tmpV5, tmpV7, unitPoint)
        .negate();
    tmpV.multiply(tmpT);
    tmpV6.multiply(tmpV);
    tmpV7.multiply(tmpU);
    tmpV8.assign(tmpV6)
        .add(tmpV7);

    // evaluateSegment reuses tmpS for its output, which is free again because tmpT already holds
    // the exponential.
    evaluateSegment(unitPoint, tmpV8, tmpS);
    updateMatrix(unitPoint, tmpV8, bq);
  }

  /**
   * Same construction as mapPoint, except phaseOverride is the weight itself rather than
   * exp(sqrt(phaseOverride) / phase).
   */
  public final void mapComplexPoint(Vec unitPoint, Complex phaseOverride, BiQuaternion bq) {
    tmpV5.cross(unitPoint, Vec.REFERENCE_POINT);
    projection.applyInverseTo(tmpV5, tmpV6, tmpV7);
    tmpU.setFromVecTriple(tmpV5, tmpV6, unitPoint);
    tmpV.setFromVecTriple(tmpV5, tmpV7, unitPoint)
        .negate();
    // Here phaseOverride itself is the weight t, so a phaseOverride of 1 gives back a multiple of
    // unitPoint.
    tmpV.multiply(phaseOverride);
    tmpV6.multiply(tmpV);
    tmpV7.multiply(tmpU);
    tmpV8.assign(tmpV6)
        .add(tmpV7);

    evaluateSegment(unitPoint, tmpV8, tmpS);
    updateMatrix(unitPoint, tmpV8, bq);
  }

  /**
   * Does nothing here; a subclass may override it.
   */
  public void prepareTransform(BiQuaternion bq, Complex phaseOverride) {
  }

  public Vec tmpV9 = new Vec();

  public Vec tmpV10 = new Vec();
  public Vec tmpV11 = new Vec();

  public Complex tmpSeg1 = new Complex();

  public Complex tmpSeg2 = new Complex();

  public Complex tmpSeg3 = new Complex();

  public Complex tmpSeg4 = new Complex();

  public Complex tmpSeg5 = new Complex();

  /**
   * Forms the cross-ratio s1·s4/(s2·s3) from the determinants of REFERENCE_LINE with v1 or v2 and
   * the two points that matrix gives for the joining line tmpV9, then stores its log times offset.
   * It differs from evaluateSegment in using matrix, REFERENCE_LINE and offset. Always returns
   * true.
   */
  public boolean evaluateBilinear(Vec v1, Vec v2, Complex result) {
    tmpV9.cross(v1, v2);
    matrix.applyInverseTo(tmpV9, tmpV10, tmpV11);
    tmpSeg1.setFromVecTriple(Vec.REFERENCE_LINE, v1, tmpV10);
    tmpSeg2.setFromVecTriple(Vec.REFERENCE_LINE, v1, tmpV11);
    tmpSeg3.setFromVecTriple(Vec.REFERENCE_LINE, v2, tmpV10);
    tmpSeg4.setFromVecTriple(Vec.REFERENCE_LINE, v2, tmpV11);
    tmpSeg5.set(tmpSeg1)
        .divide(tmpSeg2)
        .divide(tmpSeg3)
        .multiply(tmpSeg4);
    result.setLog(tmpSeg5)
        .multiply(offset);
    return true;
  }

  public Vec bqDirCache1 = new Vec();

  public Vec bqDirCache2 = new Vec();

  public Vec bqDirCache3 = new Vec();

  public Vec bqDirCache4 = new Vec();

  public Vec bqDirCache5 = new Vec();

  /**
   * Fills result with the normalized common point of the two normals. The seven scratch fields are
   * locked in one fixed order, with bqCache4 taken last.
   */
  public void computeTangents(BiQuaternion bq, Vec result) {
    synchronized (tmpV9) {
      synchronized (bqDirCache1) {
        synchronized (bqDirCache2) {
          synchronized (bqDirCache3) {
            synchronized (bqDirCache4) {
              synchronized (bqDirCache5) {
                synchronized (bqCache4) {
                  // Two random tangents (points of the dual conic), their points of contact, and
                  // the normals there, which meet in the center.
                  bqCache4.multiplyDual(bq);
                  tmpV9.assignFrom(bqCache4);
                  bqDirCache1.assignFrom(bqCache4);

                  bqDirCache2.setProduct(bqCache4, tmpV9).normalize();
                  bqDirCache3.setProduct(bqCache4, bqDirCache1).normalize();

                  sandwichProduct(tmpV9, bqDirCache2, bqDirCache4);
                  sandwichProduct(bqDirCache1, bqDirCache3, bqDirCache5);

                  bqDirCache4.normalize();
                  bqDirCache5.normalize();

                  result.cross(bqDirCache4, bqDirCache5).normalize();
                }
              }
            }
          }
        }
      }
    }
  }

  public boolean evaluateSegment(Vec v1, Vec v2, Complex result) {
    tmpV9.cross(v1, v2);
    // Proportional points have a zero cross product and no joining line, so 0 is returned
    // directly. This matches the formula: for v2 = k·v1 the ratio is (s1·k·s2)/(s2·k·s1) = 1, and
    // log 1 = 0.
    if (tmpV9.isZero() == true) {
      result.setComponents(0.0, 0.0);
      return true;
    }
    projection.applyInverseTo(tmpV9, tmpV10, tmpV11);
    tmpSeg1.setFromVecTriple(tmpV9, v1, tmpV10);
    tmpSeg2.setFromVecTriple(tmpV9, v1, tmpV11);
    tmpSeg3.setFromVecTriple(tmpV9, v2, tmpV10);
    tmpSeg4.setFromVecTriple(tmpV9, v2, tmpV11);
    // (s1/s2)/s3·s4 equals s1·s4/(s2·s3): the cross-ratio of v1, v2 and the two points from
    // projection, taken along tmpV9.
    tmpSeg5.set(tmpSeg1)
        .divide(tmpSeg2)
        .divide(tmpSeg3)
        .multiply(tmpSeg4);
    result.setLog(tmpSeg5);
    result.multiply(phase);
    return true;
  }

  /**
   * Gives the raw cross-ratio that evaluateSegment takes the log of, with no log, no phase factor
   * and no special case for proportional points. Always returns true.
   */
  public final boolean evaluateBilinearRaw(Vec v1, Vec v2, Complex result) {
    tmpV9.cross(v1, v2);
    projection.applyInverseTo(tmpV9, tmpV10, tmpV11);
    tmpSeg1.setFromVecTriple(tmpV9, v1, tmpV10);
    tmpSeg2.setFromVecTriple(tmpV9, v1, tmpV11);
    tmpSeg3.setFromVecTriple(tmpV9, v2, tmpV10);
    tmpSeg4.setFromVecTriple(tmpV9, v2, tmpV11);
    result.set(tmpSeg1)
        .divide(tmpSeg2)
        .divide(tmpSeg3)
        .multiply(tmpSeg4);
    return true;
  }

  public boolean evaluateSquaredSegment(Vec v1, Vec v2, Complex result) {
    evaluateSegment(v1, v2, result);
    result.multiply(result);
    return true;
  }

  /**
   * A class named de.telnetec.geometry.Foo writes "Geometry:=Foo;". Any other class is written
   * with its full name.
   */
  public void writeGeometryName(PrintWriter out) {
    String geometryName = getClass().getName();
    if (geometryName.startsWith(GEOM_CLASS_PREFIX)) {
      geometryName = geometryName.substring(GEOM_CLASS_PREFIX.length());
    }
    out.println("Geometry:=" + geometryName + ";");
  }

  public final void evaluateReflected(Vec v1, Vec v2, Complex result) {
    // tmpV1 = (v1 under matrix) × v2 and tmpV2 = tmpV1 × v1; the value measured is the segment
    // from tmpV2 to v2. tmpV1 and tmpV2 are used by this method only.
    sandwichProduct(v1, v2, tmpV1);
    tmpV2.cross(tmpV1, v1);
    evaluateSegment(tmpV2, v2, result);
  }

  /**
   * writeGeometryName strips this prefix from the start of the class name. It ends with the dot,
   * so de.telnetec.geometry.sub.Foo is written as sub.Foo.
   */
  private final static String GEOM_CLASS_PREFIX = "de.telnetec.geometry.";
}
