/*
 * Builds a closed polygon of n vertices from two points. Vertex 0 is the second input point
 * itself, and each later vertex is the previous one multiplied by centerTransform. centerTransform
 * comes from a rotation by 2π/n about the first point, or from computeRadius when two lines are
 * also given. Side i is the cross product of vertex i and vertex (i+skip) mod n, stored on a
 * segment together with its endpoints and a midpoint. isDefinable must run before setElements, and
 * setContext, setElements and getOutputElements must all run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.FreePointElement;
import app.geometry.Directed;
import app.geometry.CurveElement;
import app.geometry.AlgorithmBase;
import app.geometry.SegmentElement;
import app.geometry.ElementStore;
import app.geometry.ConicElement2;
import app.geometry.GeometryBase;
import de.telnetec.geometry.Euclidean;
import app.geometry.LineElement;
import app.geometry.BiQuaternion;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * This algorithm computes a regular polygon.
 */
public class PolygonMP extends AlgorithmBase implements MultiAddable, Directed, Definable {

  public final Vec getDirection() {
    return Vec.ZERO;
  }

  public final Vec getCenter() {
    return Vec.ZERO;
  }

  public final boolean isClosed() {
    return true;
  }

  public final void reset() {
    if (!useTwoPoints) {
      // Rotation
      rotation.reset();
      rotationElement = (CurveElement) rotation.outputs[0];
      centerTransform.assign(rotationElement.getShapeA());
    } else {
      computeRadius();
    }

    // Vertex 0 aliases the input point's vector, which is why getOutputElements creates only n-1
    // output points.
    vertices[0] = pointB;
    for (int i = 1; i < vertices.length; i++) {
      vertices[i].assign(vertices[i-1]);
      vertices[i].multiply(centerTransform).applyFlags(pointA.flags|pointB.flags);
    }

    for (int i = 0; i < sidePoints.length; i++) {
      Vec v = sidePoints[i];
      // With n=5 and skip 2, side 4 joins vertex 4 to vertex (4+2)%5 = 1.
      int i1 = i % getVertexCount();
      int i2 = (i + getSkip()) % getVertexCount();
      v.cross(vertices[i1], vertices[i2]);

      v.applyFlags(pointA.flags|pointB.flags);
      // Start and end now refer to the vertex vectors themselves, replacing the separate vectors
      // made in getOutputElements, so they follow later vertex updates.
      segments[i].startVec = vertices[i1];
      segments[i].endVec = vertices[i2];

      if (!(context instanceof Euclidean)) { 
        tmpVec.assign(vertices[i2]).normalize();
      
        context.sandwichProduct(v, pointA, segments[i].midpoint);
        segments[i].midpoint.cross(v);
        segments[i].midpoint.unitizeThird();
        // The stored midpoint ends up as the dehomogenized sum of the two endpoints after each is
        // normalized.
        segments[i].midpoint.assign(vertices[i1]).normalize().add(tmpVec).unitizeThird();
      } else {
        ((Euclidean)context).moveTo(segments[i].startVec, segments[i].endVec, segments[i].midpoint);
        segments[i].midpoint.unitizeThird();
      }
    }
    // Indexing sidePoints by getSkip() requires skip to be below n, which holds for every subclass
    // here.
    context.evaluateBilinear(sidePoints[getSkip()], sidePoints[0], angle);
    angle.divideReal(2.0*Math.PI).reciprocalConjugate();
  }

  /**
   * These are the base defaults, with no lookup table. Subclasses that carry a table override
   * indexFor, valueFor and usesTable.
   */
  public final int multiplicity() { return 0; }
  public int indexFor(double f) { return 0; }
  public double valueFor(int i) { return 0; }
  public boolean usesTable() { return false; }

  public final void setContext(GeometryBase style) {
    // The rotation sub-algorithm gets the same geometry, so its transform is computed in the same
    // setting as the rest of reset.
    rotation.setContext(style);
    context = style;
  }

  public final void setElements(PGElement[] inputs) {
    super.setElements(inputs);
    try {
      // The two start points (center and vertex)
      firstElement = (FreePointElement) this.inputs[0];
      pointA = ((FreePointElement) this.inputs[0]).coords2;
      pointB = ((FreePointElement) this.inputs[1]).coords2;
      // useTwoPoints must already be set by isDefinable, since it decides whether inputs 2 and 3
      // are read as lines.
      if (useTwoPoints) {
        radiusA = ((LineElement) this.inputs[2]).coords2;
        radiusB = ((LineElement) this.inputs[3]).coords2;
      } else {
        // Rotation by a 1/vertexCount turn about the first point
        rotationParam.value = new Complex(2.0*Math.PI/getVertexCount());
        rotation.setElements(new PGElement[] { firstElement, rotationParam });
        // Called here so that rotation.outputs[0] exists when reset reads it.
        rotation.getOutputElements();
      }
    } catch (Exception exc) {
      // Any failure is printed and swallowed, and fields not yet reached keep their earlier
      // values.
      exc.printStackTrace();
    }
  }

  public int getVertexCount() {
    return vertexCount;
  }

  public int getSkip() {
    return skipStep;
  }

  /**
   * The vertex points of the segments are the the first
   * output elements, followed by the segments.
   */
  public final PGElement[] getOutputElements() {
    // This makes n-1 points plus n segments. For n=5 that is 9 outputs: points at 0-3 and segments
    // at 4-8.
    outputs = new PGElement[2*getVertexCount()-1];
    vertices = new Vec[getVertexCount()];
    sidePoints = new Vec[getVertexCount()];
    segments = new SegmentElement[getVertexCount()];
    for (int i = 0; i < getVertexCount()-1; i++) {
      FreePointElement pe = new FreePointElement();
      vertices[i+1] = pe.coords2;
      outputs[i] = pe;
      pe.construction = this;
    }
    for (int i = 0; i < getVertexCount(); i++) {
      SegmentElement le = new SegmentElement();
      // Each side vector is the segment's own coordinate vector, so the cross product in reset
      // writes the output line directly.
      sidePoints[i] = le.coords2;
      segments[i] = le;
      segments[i].midpoint = new Vec();
      segments[i].startVec = new Vec();
      segments[i].endVec = new Vec();
      outputs[i+getVertexCount()-1] = le;
      le.construction = this;
    }
    return outputs;
  }

  public final int getDefinitionCount(ElementStore def) {
    // More than two points gives 0, exactly one point gives 1, and zero or two points give 2.
    if (def.countPoints() > 2) {
      return 0;
    }
    if (def.countPoints() == 1) {
      return 1;
    }
    return 2;
  }

  public final void fromDefinition(ElementStore system) {
    if (useTwoPoints) {
      setElements(new PGElement[] {
        system.getPoint(0), system.getPoint(1),
        system.getLine(0), system.getLine(1)
      });
    } else {
      setElements(new PGElement[] {
        system.getPoint(0), system.getPoint(1)
      });
    }
  }

  public final boolean isDefinable(ElementStore system) {
    // This branch is the only place useTwoPoints is set, and nothing in this class clears it, so
    // it stays true for later calls.
    if (system.countPoints() == 2 && system.countLines() == 2) {
      useTwoPoints = true;
      return true;
    } else if (system.countPoints() == 2) {
      return true;
    }
    return false;
  }

  public final void computeSegment(Vec center, Vec d1, Vec p1, Vec r,
                                    BiQuaternion dest) {
    // dest is both input and output: the segment transform is built onto its current contents, so
    // the value it held beforehand affects the result.
    tmpTransform.assignFromVectors(center, d1, p1);
    dest.multiplyDual(tmpTransform);
    tmpRadius.assign(r).multiply(dest);
    tmpTransform.assignFromVec(tmpRadius);
    tmpTransform.multiplyDual(tmpTransform);
    dest.multiply(tmpTransform);
    dest.invert();
  }

  public final void computeCenter(Vec p, BiQuaternion segmentP, BiQuaternion matrix) {
    // New random vectors are drawn on every call, so the intermediate values differ from one call
    // to the next.
    scratchO.randomize();
    scratchP.randomize();
    scratchF.cross(p, scratchO).normalize();
    scratchG.cross(p, scratchP).normalize();

    // N is the dehomogenized sum of the two normalized cross products. J and K keep copies of F
    // and G for the second computeSegment call.
    scratchN.assign(scratchF).add(scratchG).unitizeThird();
    scratchK.assign(scratchG);
    scratchJ.assign(scratchF);

    context.sandwichProduct(p, scratchN, scratchQ);
    context.updateMatrix(scratchN, scratchG, sideTransform);
    sideTransform.invert();

    sideTransform.applyInverseTo(scratchQ, scratchH, scratchL);
    scratchH.unitizeThird();
    scratchL.unitizeThird();

    scratchI.assign(scratchL);
    scratchM.assign(scratchH);
    computeSegment(scratchF, scratchG, scratchH, scratchI, transformA);
    computeSegment(scratchJ, scratchK, scratchL, scratchM, transformB);
    transformB.multiplyDual(transformB).transposeBlocks();
    segmentP.assign(transformA);
    segmentP.invert();
    segmentP.multiply(transformB).invert();
    matrix.multiplyDual(segmentP).invert();
  }

  public final void computeRadius() {
    // Both calls share the same scratch vectors and transforms, so they must run one after the
    // other.
    computeCenter(radiusA, transformC, transformD);
    computeCenter(radiusB, transformE, transformF);

    // centerTransform becomes the inverse of E times C, replacing any earlier value.
    centerTransform.assign(transformE).multiply(transformC);
    centerTransform.invert();
  }

  // --- rotation parameters ---

  public TrRotationPNumb rotation = new TrRotationPNumb();
  public CurveElement rotationElement;
  public FreePointElement firstElement;
  public ConicElement2 rotationParam = new ConicElement2();
  public Complex angle = new Complex();
  public boolean useTwoPoints = false;
  // --- storage for vertex points and segments ---

  public SegmentElement[] segments;
  /**
   * Slot 0 aliases input point B, and the other slots are the output points' coordinate vectors.
   */
  public Vec[] vertices;
  public Vec[] sidePoints;
  public int vertexCount = 5;
  public int skipStep = 1;
  public Vec pointA;
  public Vec pointB;
  private Vec tmpRadius = new Vec();
  private BiQuaternion tmpTransform = new BiQuaternion();
  public Vec radiusA;
  public Vec radiusB;

  // --- scratch storage ---

  public Vec tmpVec = new Vec();
  public BiQuaternion sideTransform = new BiQuaternion();
  public BiQuaternion transformA = new BiQuaternion();
  public BiQuaternion transformB = new BiQuaternion();
  public BiQuaternion transformC = new BiQuaternion();
  public BiQuaternion transformD = new BiQuaternion();
  public BiQuaternion transformE = new BiQuaternion();
  public BiQuaternion transformF = new BiQuaternion();
  public BiQuaternion centerTransform = new BiQuaternion();
  public Vec scratchF = new Vec();
  public Vec scratchG = new Vec();
  public Vec scratchH = new Vec();
  public Vec scratchI = new Vec();
  public Vec scratchJ = new Vec();
  public Vec scratchK = new Vec();
  public Vec scratchL = new Vec();
  public Vec scratchM = new Vec();
  public Vec scratchN = new Vec();
  public Vec scratchO = new Vec();
  public Vec scratchP = new Vec();
  public Vec scratchQ = new Vec();
}
