/*
 * Prepares zig-zag parameters for drawing a spring between the two points of its construction; the
 * width defaults to 2.5. onPrepare chooses a segment count and reallocates the parallel arrays
 * only when that count changes. baseT gets positions from 0 to 1 along the line, and offsets gets
 * alternating ±w sideways shifts with flat ends.
 */
package app.geometry;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class SpringSegments extends StrokePainter {

  public int segmentCount;
  public int cachedCount;

  public final void onPrepare() {
    mode = 1;
    double w = 2.5;

    if (((ArrowEdgeView)host).element.fallback instanceof Spring) {
      PGElement l = ((ArrowEdgeView)host).element;
      Spring s = (Spring)((ArrowEdgeView)host).element.fallback;

      PGElement[] points = l.construction.getElements();
      Vec v = ((Point2)points[0]).coords2;
      Vec e = ((Point2)points[1]).coords2;
      double x1 = v.re1 / v.re3, y1 = v.re2 / v.re3;
      double x2 = e.re1 / e.re3, y2 = e.re2 / e.re3;
      double dist = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));

      if (s.type == 1 || s.type == 2) {
        // Segments are 0.25 units long, measured over the rest length when the spring is active or
        // type 2 and over the current distance otherwise. The count is then scaled by 1.3, and 0
        // becomes 2.
        segmentCount = (int)(((s.active || s.type == 2) ? s.restLength : dist)/ 0.25);
      } else {
        segmentCount = 20;
      }
      w = l.appearance.width;
    }
    segmentCount = (int)(segmentCount*1.3);
    if (segmentCount == 0)
      segmentCount = 2;

    if (cachedCount != segmentCount) {
      cachedCount = segmentCount;
      pointCount = cachedCount + 4;
      baseT = new double[pointCount];
      offsets = new double[pointCount];
      xs = new double[pointCount];
      ys = new double[pointCount];
      xPoints = new int[pointCount];
      yPoints = new int[pointCount];
    }

    // Example with a count of 2: d=1/6, baseT is 0, 1/6, 1/3, 2/3, 5/6, 1, and offsets are 0, 0,
    // w, -w, 0, 0.
    double d = 0.5/(cachedCount+1.0);
    baseT[0] = 0.0;
    offsets[0] = 0.0;
    baseT[1] = d;
    offsets[1] = 0.0;
    for (int i=0; i<cachedCount; i++) {
      baseT[i+2] = d*(2*i+2);
      offsets[i+2] = ((i%2 == 0) ? w : -w);
    }
    baseT[pointCount-2] = 1.0 - d;
    offsets[pointCount-2] = 0.0;
    baseT[pointCount-1] = 1.0;
    offsets[pointCount-1] = 0.0;
  }
}
