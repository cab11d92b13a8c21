/*
 * Draws a conic on a spherical view as two screen outlines. updateState loads the circle element's
 * conic, taking its dual and inverse when the port is polar. A near-zero determinant sends it to
 * updateArcs, which traces two half circles from vectors extracted from the conic. Otherwise the
 * three eigenvalues are sorted, two axes and their normal are derived, two tangent angles are
 * found, and both angular ranges between them are sampled with adaptive subdivision. The point
 * counts go into the inherited minX and minY fields, which paint passes with the coordinate arrays
 * to drawPolygon.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public final class TangentArcTool extends ConicPort {

  private Vec samplePoint = new Vec();
  private BiQuaternion conic = new BiQuaternion();
  private Vec axisA = new Vec(), axisB = new Vec(), normal = new Vec();
  private Vec tangentA = new Vec(), tangentB = new Vec();
  private Complex eigenA = new Complex();
  private Complex eigenB = new Complex();
  private Complex eigenC = new Complex();
  private double ratioB, ratioC;
  private double angleStart, angleEnd;
  private Vec basisU = new Vec();
  private Vec basisV = new Vec();
  private Vec probeImage = new Vec();
  private Complex tmpA = new Complex();
  private Complex tmpB = new Complex();
  private Complex tmpC = new Complex();
  private BiQuaternion rotation = new BiQuaternion();
  private boolean degenerate = false;
  /**
   * Write cursor shared by sampleRange and the recursive subdivide calls.
   */
  private int pointCount = 0;
  private Point4 screenPoint = new Point4();

  public TangentArcTool(PGElement element, ViewPort viewPort) {
    super(element, viewPort);
    resize();
  }

  private Complex tmpD = new Complex();
  private Vec vecL = new Vec();
  private Vec vecM = new Vec();
  private Vec projected = new Vec();
  private BiQuaternion workConic = new BiQuaternion();
  private double cosRot, sinRot, nz, planeNorm, radius;
  private int centerX, centerY;
  /**
   * sampleSphereArc emits this many points, covering angles 0 up to 39π/40.
   */
  private double arcSteps = 40;

  private void updateArcs() {
    SphericalPort port = (SphericalPort) view;
    workConic.assign(conic).normalize();
    // Each extracted vector is inverted and traced into one outline; the counts go to minX and
    // minY.
    workConic.extractVectors(vecL, vecM);
    vecL.invert();
    vecM.invert();
    super.minX = sampleSphereArc(port, vecL, arcXs, arcYs);
    super.minY = sampleSphereArc(port, vecM, super.secondXs, super.secondYs);
   }

  private int sampleSphereArc(SphericalPort port, Vec origin, int[] out1, int[] out2) {
    int pointIndex = 0;
    double x, y, unused;
    // A vector with imaginary parts yields 0 points, leaving that outline empty. A real vector is
    // first scaled in place by inverseScale.
    if (origin.isRealOnly()) {
      visible = ((PGElement) element).visible;
      x = port.sphereModel.inverseScale;
      origin.re1 *= x;
      origin.re2 *= x;
      origin.im1 *= x;
      origin.im2 *= x;
      port.sphereModel.matrix.transformSecond(origin, projected);
      projected.normalize();
      // cosRot and sinRot come from the direction of the projected x,y, and nz from its z. Step y
      // uses angle y·π/40. Example: y=0 gives x=0 and a cosine term equal to radius, so the point
      // is (centerX - cosRot·radius, centerY + sinRot·radius).
      planeNorm = Math.sqrt(projected.re1 * projected.re1 + projected.re2 * projected.re2);
      cosRot = -projected.re2 / planeNorm;
      sinRot = -projected.re1 / planeNorm;
      nz = projected.re3;
      radius = port.sphereModel.radius;
      centerX = port.sphereModel.center.x;
      centerY = port.sphereModel.center.y;
      unused = 0;
      for (y = unused; y < arcSteps; y += 1) {
        x = radius *  Math.sin(y * Math.PI / arcSteps);
        unused = radius *  Math.cos(y * Math.PI / arcSteps);
        out1[pointIndex] = (int)(sinRot * x * nz - cosRot * unused) + centerX;
        out2[pointIndex] = (int)(cosRot * x * nz + sinRot * unused) + centerY;
        pointIndex++;
      }
      return pointIndex;
    }
    return 0;
  }

  public final void updateState() {
    visible = ((PGElement)element).visible && (((PGElement)element).movable || ((ViewPort)view).enabled);
    SphericalPort port = (SphericalPort) view;
    // The conic is reloaded only while fresh is false. fresh then takes the hovered flag, so while
    // hovered, later updates keep the current conic.
    if (!fresh) {
      if (port.polar) {
        conic.multiplyDual(((CircleElement) element).center).invert();
      } else {
        conic.assign(((CircleElement) element).center);
      }
      super.conic.assign(conic);
    }
    fresh = hovered;
    tmpD.setFromOmDeterminant(conic);
    // A near-zero determinant skips the eigen analysis and takes the updateArcs path.
    if (tmpD.isApproxZero()) {
      updateArcs();
      return;
    }

    conic.splitComplex(eigenA, eigenB, eigenC);
    // These three compare-swaps sort the eigenvalues by real part, largest first. Example: 1, 3, 2
    // becomes 3, 1, 2, then 3, 2, 1.
    if (eigenA.re < eigenB.re) {
      Complex tmp = eigenA;
      eigenA = eigenB;
      eigenB = tmp;
    }
    if (eigenB.re < eigenC.re) {
      Complex tmp = eigenB;
      eigenB = eigenC;
      eigenC = tmp;
    }
    if (eigenA.re < eigenB.re) {
      Complex tmp = eigenA;
      eigenA = eigenB;
      eigenB = tmp;
    }
    // If the top two share a sign, eigenA and eigenC swap. Example: 3, 2, -1 leaves eigenA = -1.
    // With 3, -1, -2 no swap happens and eigenA stays 3.
    if (eigenA.re * eigenB.re > 1e-22) {
      Complex tmp = eigenA;
      eigenA = eigenC;
      eigenC = tmp;
    }
    // Also hidden when |eigenA.re| is below about 3.2e-12.
    visible = visible && eigenA.re * eigenA.re > 1e-23;
    if (visible) {
      rotation.assign(conic).subtractComplex(eigenA);
      axisA.setFromRotation(rotation).invert().normalize();
      rotation.assign(conic).subtractComplex(eigenB);
      axisB.setFromRotation(rotation).invert().normalize();
      normal.cross(axisA, axisB).invert().normalize();
      // Absolute ratios relative to eigenA; computeSample uses them as weights.
      ratioB = eigenB.re / eigenA.re;
      ratioC = eigenC.re / eigenA.re;
      ratioB = ratioB > 0 ? ratioB : -ratioB;
      ratioC = ratioC > 0 ? ratioC : -ratioC;
      computeTangentAngles();
      // Together the two ranges go once around the full circle, split at the tangent angles and
      // trimmed by 0.0001 at each end.
      super.minX = sampleRange(port, angleStart + 0.0001, angleEnd - 0.0001, arcXs, arcYs);
      super.minY = sampleRange(port, angleEnd + 0.0001, angleStart + 2 * Math.PI - 0.0001, super.secondXs, super.secondYs);
    }
  }

  /**
   * Writes the projected start point, then the subdivided interior points, then the end point, and
   * returns the total.
   */
  private int sampleRange(SphericalPort port, double start, double end, int[] outX, int[] outY) {
    Point4 startPoint = new Point4();
    Point4 endPoint = new Point4();

    computeSample(start, samplePoint);
    port.sphereModel.project(samplePoint, startPoint);
    computeSample(end, samplePoint);
    port.sphereModel.project(samplePoint, endPoint);

    pointCount = 0;
    outX[0] = (int) startPoint.x;
    outY[0] = (int) startPoint.y;
    pointCount++;
    subdivide(start, end, startPoint.x, startPoint.y, endPoint.x, endPoint.y, outX, outY);
    outX[pointCount] = (int) endPoint.x;
    outY[pointCount] = (int) endPoint.y;
    pointCount++;

    return pointCount;

  }

  private Vec probe = new Vec(1e-07, 1e-07, 1);

  /**
   * The probe is transformed, and its x,y are divided by inverseScale. conic.applyInverseTo then
   * yields basisU and basisV, and each is flipped so that its product with axisA is not negative.
   * Each angle is measured in the axisB/normal plane: atan of the ratio, plus π when the axisB
   * component is negative. Example: components (-1, 1) give 3π/4. The two angles are stored in
   * ascending order. A basisU with imaginary parts falls back to 0 to π.
   */
  public final void computeTangentAngles() {
    double start0, end0;
    start0 = 0;
    end0 = 0;
    ((SphericalPort) view).sphereModel.matrix.transform(probe, probeImage);
    double unitScale = ((SphericalPort) view).sphereModel.inverseScale;
    probeImage.re1 /= unitScale;
    probeImage.re2 /= unitScale;
    conic.applyInverseTo(probeImage, basisU, basisV);
    basisU.invert().normalize();
    basisV.invert().normalize();
    tmpA.setFromVecProduct(basisV, axisA);
    if (tmpA.re < 0) {
      basisV.scale(-1);
    }
    tmpA.setFromVecProduct(basisU, axisA);
    if (tmpA.re < 0) {
      basisU.scale(-1);
    }
    tmpB.setFromVecProduct(basisU, axisB);
    tmpC.setFromVecProduct(basisU, normal);
    degenerate = !basisU.isRealOnly();
    if (!degenerate) {
      double atan = Math.atan(tmpC.re / tmpB.re);
      if (tmpB.re < 0) {
        atan += Math.PI;
      }
      tmpB.setFromVecProduct(basisV, axisB);
      tmpC.setFromVecProduct(basisV, normal);
      double atan1 = Math.atan(tmpC.re / tmpB.re);
      if (tmpB.re < 0) {
        atan1 += Math.PI;
      }
      if (atan > atan1) {
        double swap = atan;
        atan = atan1;
        atan1 = swap;
      }
      angleStart = atan;
      angleEnd = atan1;
    } else {
      angleStart = 0;
      angleEnd = Math.PI;
    }
  }

  public final void paint(Graphics graphics) {
    // Draws only when visible and either the target has changed or the view is showing.
    if (visible && (((PGElement) target).changed || isShowing())) {
      Color fill = resolveColor();
      Color outline = getHighlightColor();
      drawPolygon(graphics, outline, fill, arcXs, arcYs, super.minX, element.appearance.thickness);
      drawPolygon(graphics, outline, fill, super.secondXs, super.secondYs, super.minY, element.appearance.thickness);
    }
  }

  /**
   * The sample is axisA + (cos t/len)·axisB + (sin t/len)·normal, normalized, with len =
   * sqrt(ratioC·sin² + ratioB·cos²). Example: t=0 gives axisA + axisB/sqrt(ratioB).
   */
  private void computeSample(double t, Vec out) {
    double sin = Math.sin(t);
    double cos = Math.cos(t);
    double len = Math.sqrt(sin * sin * ratioC + cos * cos * ratioB);
    tangentA.set(axisB).scale(cos / len);
    tangentB.set(normal).scale(sin / len);
    out.set(axisA).add(tangentA).add(tangentB).normalize();
  }

  // Recursively inserts midpoints until the screen polyline is smooth enough.
  private void subdivide(double startAngle, double endAngle, double x0, double y0,
          double x1, double y1, int[] out1, int[] out2) {
    // area is twice the signed area of the triangle formed by the chord ends and the sample at the
    // mid-angle. The range splits while its square exceeds 1. Example: (0,0) to (10,0) with the
    // sample at (5,1) gives area 10, so it splits. The midpoint is written between the two
    // recursive calls, which keeps the output in angle order.
    double t = (startAngle + endAngle) / 2.0;
    Point4 unused;
    double mx, my, area;

    computeSample(t, samplePoint);
    view.coordinates.project(samplePoint, screenPoint);
    unused = screenPoint;
    mx = unused.x;
    my = screenPoint.y;
    if ((area = y1 * x0 + x1 * my + mx * y0 - y0 * x1 - y1 * mx - my * x0)
            * area > 1.0) {
      subdivide(startAngle, t, x0, y0, mx, my, out1, out2);
      out1[pointCount] = (int) mx;
      out2[pointCount] = (int) my;
      pointCount++;
      subdivide(t, endAngle, mx, my, x1, y1, out1, out2);
    }
  }

}
