/*
 * Renders a filled polygon whose vertices are points on a spherical view. updateState maps each
 * vertex onto the unit sphere through the view's matrix and walks the closed vertex ring twice,
 * once for the z>0 side and once for the z<0 side. clipArc and sampleArc turn each edge into runs
 * of screen points, and a part on the hidden side is replaced by an arc along the horizon. paint
 * fills and outlines the front outline and the point-reflected back outline, and hitTest checks a
 * point against both. frontCount and backCount carry the lengths from updateState to paint and
 * hitTest.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class SphericalFillRegion extends DrawableElement {

  public int[] frontXs, frontYs, frontXsAlt;
  public int[] backXs, backYs;
  public int[] frontXsSecond, backXsSecond, backYsSecond;
  public int sampleCount;
  public Polygon polygon = new Polygon();
  public Vec outVec;
  public Vec tmpVec;
  public Vec prevVec;
  public double sampleRate, sampleStep;
  public int frontCount, backCount;
  public double radius;
  public double centerX, centerY, tangentX, tangentY, tangentZ, secondTangentX,
          secondTangentY, secondTangentZ;

  /**
   * Requires the element to be a PolyElement and the view a SphericalPort. Each array holds vertex
   * count times sampleRate times 2 entries; for example, 4 vertices give 400.
   */
  public SphericalFillRegion(PGElement element, ViewPort viewPort) {
    super(element, viewPort);
    new Point();
    outVec = new Vec();
    tmpVec = new Vec();
    prevVec = new Vec();
    new Vec();
    frontCount = 0;
    backCount = 0;
    radius = 0;
    centerX = 0;
    centerY = 0;
    sampleRate = 50;
    // With a rate of 50 the step is 0.02, so sampleArc emits about 50 points per arc.
    sampleStep = 1 / sampleRate;
    sampleCount = ((PolyElement) super.element).elements.size();
    int size = (int) (sampleCount * sampleRate) * 2;
    frontXs = new int[size];
    frontYs = new int[size];
    frontXsAlt = new int[size];
    backXs = new int[size];
    backYs = new int[size];
    frontXsSecond = new int[size];
    backXsSecond = new int[size];
    backYsSecond = new int[size];
    radius = ((SphericalPort) viewPort).sphereModel.radius;
    centerX = ((SphericalPort) viewPort).sphereModel.center.x;
    centerY = ((SphericalPort) viewPort).sphereModel.center.y;
  }

  /*
   Clips the arc between two sphere points to the hemisphere selected by
   side (1 or -1); parts on the other hemisphere are replaced by the horizon.
   */
  public final int clipArc(double x0, double y0, double z0, double x1, double y1, double z1,
          int[] xs1, int[] ys1, int[] xs2, int[] ys2, int index, int side) {
      double unused = 0;
      // Both ends on the other side: nothing is emitted and the index is returned unchanged.
      if (side * z0 < 0 && side * z1 < 0) {
          return index;
      } else if (side * z0 >= 0 && side * z1 >= 0) {
          return sampleArc(x0, y0, z0, x1, y1, z1, xs1, ys1, xs2, ys2, index, 0);
      } else if (side * z0 >= 0 && side * z1 < 0) {
          // The edge leaves the visible side. The combination -z1*p0 + z0*p1 has zero z, so it is
          // the horizon crossing on this great circle. It is normalized in x and y and kept in the
          // tangent fields for the later entering edge. Example: p0=(0,0,1), p1=(1,0,-1), side 1
          // gives (1,0,0).
          double v = side * ((-z1) * x0 + z0 * x1);
          tangentX = v;
          v = side * ((-z1) * y0 + z0 * y1);
          tangentY = v;
          v = 0;
          tangentZ = v;
          v = Math.sqrt(tangentX * tangentX + tangentY * tangentY);
          double len = v;
          v = tangentX / len;
          tangentX = v;
          v = tangentY / len;
          tangentY = v;
          return sampleArc(x0, y0, z0, tangentX, tangentY, tangentZ, xs1, ys1, xs2, ys2, index, 0);
      } else if (side * z0 < 0 && side * z1 >= 0) {
          // The edge enters the visible side. The entry point is z1*p0 - z0*p1, normalized the
          // same way. Then the horizon is sampled from the stored exit point to this entry,
          // followed by the arc on to p1. This uses the exit point that an earlier leaving edge of
          // the same walk stored.
          double v = side * (z1 * x0 - z0 * x1);
          secondTangentX = v;
          v = side * (z1 * y0 - z0 * y1);
          secondTangentY = v;
          v = 0;
          secondTangentZ = v;
          v = Math.sqrt(secondTangentX * secondTangentX + secondTangentY * secondTangentY);
          double len = v;
          v = secondTangentX / len;
          secondTangentX = v;
          v = secondTangentY / len;
          secondTangentY = v;
          // run along the horizon from the last exit point to the entry point
          int count = sampleArc(tangentX, tangentY, tangentZ, secondTangentX,
                  secondTangentY, secondTangentZ, xs1, ys1, xs2, ys2,
                  index, 0);
          return sampleArc(secondTangentX, secondTangentY, secondTangentZ, x1, y1, z1,
                  xs1, ys1, xs2, ys2, count, 0);
      }
      // Reached only when no comparison above holds, such as with a NaN z, and then the running
      // count is reset to 0.
      return 0;
  }

  /**
   * Interpolates the two 3D points linearly and renormalizes each sample onto the unit sphere, so
   * the samples follow the great circle. t=1 is not emitted, because the next arc starts there.
   * xs1 and ys1 get the scaled x,y around the center, and xs2 and ys2 get the point reflected
   * through the center. z only affects the normalization. Returns the index after the last written
   * entry.
   */
  public final int sampleArc(double x0, double y0, double z0, double x1, double y1, double z1,
          int[] xs1, int[] ys1, int[] xs2, int[] ys2, int index, int zero) {
    int pointCount = index;

    double t, x, y, z, len;
    for (t = 0; t < 1; t += sampleStep) {
      x = (1 - t) * x0 + t * x1;
      y = (1 - t) * y0 + t * y1;
      z = (1 - t) * z0 + t * z1;

      len = Math.sqrt(x * x + y * y + z * z);
      x = x / len;
      y = y / len;
      xs1[pointCount] = (int) (x * radius + centerX);
      ys1[pointCount] = (int) (y * radius + centerY);
      xs2[pointCount] = (int) (-x * radius + centerX);
      ys2[pointCount] = (int) (-y * radius + centerY);
      pointCount++;
    }
    return pointCount;
  }

  public void updateState() {
    PolyElement poly = (PolyElement) super.element;
    SphericalPort port = (SphericalPort) view;
    radius = port.sphereModel.radius;
    centerX = port.sphereModel.center.x;
    centerY = port.sphereModel.center.y;
    // Visible only when the element is visible and either movable or the port is enabled.
    visible = poly.visible && (poly.movable || port.enabled);

    frontCount = 0;
    // j stays -1 until a vertex with positive z is found. The bound sampleCount + j + 1 then makes
    // the walk wrap past the end back to vertex j, closing the ring. Example: 5 vertices with the
    // first front vertex at 2 run index 0 to 7, and 5 to 7 map to 0 to 2. With no front vertex,
    // frontCount stays 0.
    int j = -1;
    int index = 0;
    while (index < sampleCount + j + 1) {
      tmpVec.set(((FreePointElement) poly.elements.elementAt(index % sampleCount)).coords2);
      // A vertex with zero re3 is skipped completely and does not become prevVec.
      if (tmpVec.re3 != 0) {
        tmpVec.unitizeThird();
        tmpVec.re1 *= port.sphereModel.inverseScale;
        tmpVec.re2 *= port.sphereModel.inverseScale;
        tmpVec.im1 *= port.sphereModel.inverseScale;
        tmpVec.im2 *= port.sphereModel.inverseScale;
        tmpVec.normalize();
        port.sphereModel.matrix.transformSecond(tmpVec, outVec);
        if (j != -1) {
          // Edges are clipped only after the start vertex j is found. Direct points go to frontXs
          // and frontYs, and reflected ones to backYs and frontXsSecond.
          frontCount = clipArc(prevVec.re1, prevVec.re2, prevVec.re3,
                  outVec.re1, outVec.re2, outVec.re3, frontXs, frontYs, backYs,
                  frontXsSecond, frontCount, 1);
        } else if (outVec.re3 > 0) {
          j = index;
        }
        // Updated on every usable vertex, so the first clipped edge starts at vertex j.
        prevVec.set(outVec);
      }
      index++;
    }

    backCount = 0;
    j = -1;
    index = 0;
    while (index < sampleCount + j + 1) {
      tmpVec.set(((FreePointElement) poly.elements.elementAt(index % sampleCount)).coords2);
      if (tmpVec.re3 != 0) {
        tmpVec.unitizeThird();
        tmpVec.re1 *= port.sphereModel.inverseScale;
        tmpVec.re2 *= port.sphereModel.inverseScale;
        tmpVec.im1 *= port.sphereModel.inverseScale;
        tmpVec.im2 *= port.sphereModel.inverseScale;
        tmpVec.normalize();
        port.sphereModel.matrix.transformSecond(tmpVec, outVec);
        if (j != -1) {
          // The back pass uses side -1. paint and hitTest read only its reflected outputs,
          // backXsSecond and backYsSecond.
          backCount = clipArc(prevVec.re1, prevVec.re2, prevVec.re3,
                  outVec.re1, outVec.re2, outVec.re3, frontXsAlt, backXs,
                  backXsSecond, backYsSecond, backCount, -1);
        } else if (outVec.re3 < 0) {
          j = index;
        }
        prevVec.set(outVec);
      }
      index++;
    }
  }

  public void paint(Graphics g) {
    // Draws only when visible and either the element has changed or the view is showing.
    if (visible && (((PGElement) super.element).changed || isShowing())) {
      Color fill = fillColor();
      Color highlight = getHighlightColor();
      Color line = resolveColor();
      g.setColor(fill);
      if (backCount > 0) {
        g.fillPolygon(backXsSecond, backYsSecond, backCount);
      }
      if (frontCount > 0) {
        g.fillPolygon(frontXs, frontYs, frontCount);
      }
      // A changed element gets four highlight outlines at offsets (1,0), (0,1), (-1,0) and (0,-1).
      // The translates are cumulative and end back at the origin, and the outline in the line
      // color is drawn last.
      if (((PGElement) super.element).changed) {
        g.setColor(highlight);
        g.translate(1, 0);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
        g.translate(-1, 1);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
        g.translate(-1, -1);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
        g.translate(1, -1);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
        g.translate(0, 1);
        g.setColor(line);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
      } else {
        g.setColor(line);
        if (backCount > 0) {
          g.drawPolygon(backXsSecond, backYsSecond, backCount);
        }
        if (frontCount > 0) {
          g.drawPolygon(frontXs, frontYs, frontCount);
        }
      }
    }
  }

  public final Renderer getRenderContext() {
    return view.tertiaryAxis;
  }

  /**
   * The front outline is rebuilt into the reused polygon, and the back outline is wrapped in a new
   * one.
   */
  public boolean hitTest(int x, int y) {
    polygon.reset();
    for (int i = 0; i < frontCount; i++) {
      polygon.addPoint(frontXs[i], frontYs[i]);
    }
    boolean inside = polygon.contains(x, y)
            || new Polygon(backXsSecond, backYsSecond, backCount).contains(x, y);
    // A point inside either outline counts as a hit only when the style level exceeds the view's
    // revision.
    if (inside && getStyle().level > ((ViewPort) view).revision) {
      return true;
    }
    return false;
  }
}
