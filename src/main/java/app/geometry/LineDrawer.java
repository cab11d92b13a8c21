/*
 * Static AWT helpers that draw thick, dashed and arrow-tipped lines and circles. Thickness comes
 * either from repeating a one-pixel primitive at small offsets (polylines, circles, halos) or from
 * a polygon built in the static pointXs/pointYs buffer. resetPoints, addPoint and repeatFirstPoint
 * fill that buffer in order, and every polygon call overwrites it. penColor is also shared static
 * state.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public final class LineDrawer {

  /**
   * Turns center and radius into the bounding box drawOval takes, truncating each value: r=2.5 at
   * (10,10) gives the box 7,7,5,5.
   */
  public final static void drawCircle(Graphics g, double r, double x, double y) {
    g.drawOval((int) (x - r), (int) (y - r), (int)(2 * r), (int)(2 * r));
  }

  public final static void fillCircle(Graphics g, double r, double x, double y) {
    g.fillOval((int) (x - r), (int) (y - r), (int)(2 * r), (int)(2 * r));
  }

  public final static void drawPolylineAt(Graphics g, int[] xp, int[] yp, int n, int x, int y) {
    g.translate(x, y);
    g.drawPolyline(xp, yp, n);
    g.translate(-x, -y);
  }

  /**
   * Widths 2 and 3 use fixed offsets: a plus of five copies, then the center plus a ring of twelve
   * about 2 px out. Wider pens use radius w-1 and draw at (x,±y), (x,0), (y,x), (0,x) and (-y,x)
   * for each x in -r..r, with y=floor(sqrt(r*r-x*x)). For example, w=5 gives r=4, and x=3 gives
   * y=2.
   */
  public final static void drawThickPolyline(Graphics g, int[] xp, int[] yp, int n, int w) {
    if (w == 0)
      return;
    if (w == 1) {
      drawPolylineAt(g, xp, yp, n, 0, 0);
      return;
    }
    if (w == 2) {
      drawPolylineAt(g, xp, yp, n, 0, 0);
      drawPolylineAt(g, xp, yp, n,-1, 0);
      drawPolylineAt(g, xp, yp, n, 1, 0);
      drawPolylineAt(g, xp, yp, n, 0,-1);
      drawPolylineAt(g, xp, yp, n, 0, 1);
      return;
    }
    if (w == 3) {
      drawPolylineAt(g, xp, yp, n, 0, 0);
      drawPolylineAt(g, xp, yp, n,-2, 0);
      drawPolylineAt(g, xp, yp, n,-2,-1);
      drawPolylineAt(g, xp, yp, n,-1,-2);
      drawPolylineAt(g, xp, yp, n, 0,-2);
      drawPolylineAt(g, xp, yp, n, 1,-2);
      drawPolylineAt(g, xp, yp, n, 2,-1);
      drawPolylineAt(g, xp, yp, n, 2, 0);
      drawPolylineAt(g, xp, yp, n, 2, 1);
      drawPolylineAt(g, xp, yp, n, 1, 2);
      drawPolylineAt(g, xp, yp, n, 0, 2);
      drawPolylineAt(g, xp, yp, n,-1, 2);
      drawPolylineAt(g, xp, yp, n,-2, 1);
      return;
    }
    w--;
    for (int x=-w; x<w+1; x++) {
      int y = (int) Math.sqrt(w * w - x * x);
      drawPolylineAt(g, xp, yp, n, x,  y);
      drawPolylineAt(g, xp, yp, n, x,  0);
      drawPolylineAt(g, xp, yp, n, x, -y);
      drawPolylineAt(g, xp, yp, n, y,  x);
      drawPolylineAt(g, xp, yp, n, 0,  x);
      drawPolylineAt(g, xp, yp, n,-y,  x);
    }
  }

  /**
   * Uses the same offset patterns as drawThickPolyline, added to the circle center instead of
   * translating g.
   */
  public final static void drawThickCircle(Graphics g, double r, double x, double y, int w) {
    if (w == 0)
      return;
    if (w == 1) {
      drawCircle(g, r, x, y);
      return;
    }
    if (w == 2) {
      drawCircle(g, r, x, y);
      drawCircle(g, r,x-1, y);
      drawCircle(g, r,x+1, y);
      drawCircle(g, r,x, y-1);
      drawCircle(g, r,x, y+1);
      return;
    }
    if (w == 3) {
      drawCircle(g, r, x, y);
      drawCircle(g, r,x-2, y);
      drawCircle(g, r,x-2,y-1);
      drawCircle(g, r,x-1,y-2);
      drawCircle(g, r,x, y-2);
      drawCircle(g, r,x+1, y-2);
      drawCircle(g, r,x+2,y-1);
      drawCircle(g, r,x+2, y);
      drawCircle(g, r,x+2,y+1);
      drawCircle(g, r,x+1, y+2);
      drawCircle(g, r,x, y+2);
      drawCircle(g, r,x-1, y+2);
      drawCircle(g, r,x-2,y+1);
      return;
    }
    w--;
    for (int x0=-w; x0<w+1; x0++) {
      int y0 = (int) Math.sqrt(w * w - x0 * x0);
      drawCircle(g, r,x0+x, y0+y);
      drawCircle(g, r,x0+x, 0+y);
      drawCircle(g, r,x0+x,-y0+y);
      drawCircle(g, r,y0+x,x0+y);
      drawCircle(g, r, 0+x,x0+y);
      drawCircle(g, r,-y0+x,x0+y);
    }
  }

  /**
   * Each polygon must fit in these 80 entries. drawSegmentStroke therefore fits pen widths up to
   * 40: cap radius 19 gives 2*39+1=79 points.
   */
  public static int[] pointXs = new int[80];
  public static int[] pointYs = new int[80];
  private static int pointCount;

  private static void resetPoints() {
    pointCount = 0;
  }

  /**
   * Closes the polygon by repeating the first point, so at least one point must already be added.
   */
  private static void repeatFirstPoint() {
    addPoint(pointXs[0], pointYs[0]);
  }

  /**
   * Adding 10 before the cast keeps values above -10 positive, so the cast floors them: 2.5 gives
   * 2, 2.6 gives 3 and -3.7 gives -4.
   */
  private static void addPoint(double x, double y) {
    pointXs[pointCount] = (int) (x + 0.49 + 10) - 10; // rounds to a nearby integer
    pointYs[pointCount] = (int) (y + 0.49 + 10) - 10;
    pointCount++;
  }

  public final static void drawDashedLine(Graphics g, double x1, double y1, double x2, double y2, int w, boolean dasheda) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    double norm = Math.sqrt(dx * dx + dy * dy);
    dx /= norm;
    dy /= norm;
    // Dashes are 12 px plus 2 for each extra width step. The count is made odd so the line starts
    // and ends with a dash: norm 100 and w 1 give 100/12=8, raised to 9 pieces of about 11.1 px,
    // of which five are dashes. Lines shorter than one dash get count 0, then 1, and are drawn as
    // one solid stroke.
    int count = (int) norm / (int) (12.0 + 2 * (w - 1));
    if (count % 2 == 0)
      count++;

    double step = norm / count;
    double f=step, t=0;
    while (t < norm) {
      drawSegmentStroke(g, x1+t*dx, y1+t*dy, x1+(t+f)*dx, y1+(t+f)*dy, w, dasheda);
      t += 2 * f;
    }
  }

  /**
   * Strokes the segment four times, shifted one pixel left, right, up and down, and never with the
   * selection flag.
   */
  public final static void drawOutline(Graphics g, Point4 s, Point4 e, int penSize, boolean dashed) {
    if (!dashed) {
      drawSegmentStroke(g, s.x-1, s.y, e.x-1, e.y, penSize, false);
      drawSegmentStroke(g, s.x+1, s.y, e.x+1, e.y, penSize, false);
      drawSegmentStroke(g, s.x, s.y-1, e.x, e.y-1, penSize, false);
      drawSegmentStroke(g, s.x, s.y+1, e.x, e.y+1, penSize, false);
    } else {
      drawDashedLine(g, s.x-1, s.y, e.x-1, e.y, penSize, false);
      drawDashedLine(g, s.x+1, s.y, e.x+1, e.y, penSize, false);
      drawDashedLine(g, s.x, s.y-1, e.x, e.y-1, penSize, false);
      drawDashedLine(g, s.x, s.y+1, e.x, e.y+1, penSize, false);
    }
  }

  /**
   * selection is passed through, so a selected segment 2 px or wider is outlined instead of
   * filled.
   */
  public final static void drawSegment(Graphics g, Point4 s, Point4 e, int penSize, boolean dashed, boolean selection) {
    if (!dashed) {
      drawSegmentStroke(g, s.x, s.y, e.x, e.y, penSize, selection);
    } else {
      drawDashedLine(g, s.x, s.y, e.x, e.y, penSize, selection);
    }
  }

  public final static void drawThickLine(Graphics g, double x1, double y1, double x2, double y2, int w) {
    drawSegmentStroke(g, x1, y1, x2, y2, w, false);
  }

  /**
   * Width 1 calls drawLine with truncated endpoints. Widths 2 and 3 fill a band 3 px across,
   * offset vertically for mostly horizontal lines and horizontally otherwise. Width 4 and up
   * builds a stadium with round caps. With selection set, the polygon is outlined instead of
   * filled.
   */
  public final static void drawSegmentStroke(Graphics g, double x1, double y1, double x2, double y2, int w, boolean selection) {
    if (w < 1)
      return;
    int x3 = (int) x1;
    int y3 = (int) y1;
    int x4 = (int) x2;
    int y4 = (int) y2;

    if (w == 1)
      g.drawLine(x3, y3, x4, y4);
    if (w == 2 || w == 3) {
      resetPoints();
      if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
        addPoint(x1, y1+1.5);
        addPoint(x1, y1-1.5);
        addPoint(x2, y2-1.5);
        addPoint(x2, y2+1.5);
      } else {
        addPoint(x1+1.5, y1);
        addPoint(x1-1.5, y1);
        addPoint(x2-1.5, y2);
        addPoint(x2+1.5, y2);
      }
      repeatFirstPoint();
      if (selection) {
        g.drawPolygon(pointXs, pointYs, pointCount);
      } else {
        g.fillPolygon(pointXs, pointYs, pointCount);
      }
    } else if (w > 2) {
      double inc = 0;
      // This is the cap radius: w=5 gives 2, so each cap gets 2*2+1=5 points.
      w = (w - 1) / 2;
      double dx = x1-x2;
      double dy = y1-y2;
      double norm = Math.sqrt(dx * dx + dy * dy);
      norm *= 0.99; // makes the unit vectors about one percent longer
      // (nx,ny) is perpendicular to the segment. (-ny,nx) points from the second endpoint toward
      // the first, so the first loop bulges a half circle out past x1,y1, and the second loop,
      // with y negated, continues around past x2,y2.
      double nx = dy / norm;
      double ny = -dx / norm;

      resetPoints();
      for (int y=-w; y<w+1; y++) {
        inc = Math.sqrt(w * w - y * y);
        addPoint(x1+y*nx-inc*ny, y1+y*ny+inc*nx);
      }
      for (int y=-w; y<w+1; y++) {
        inc = Math.sqrt(w * w - y * y);
        addPoint(x2-y*nx+inc*ny, y2-y*ny-inc*nx);
      }
      repeatFirstPoint();
      if (selection) {
        g.drawPolygon(pointXs, pointYs, pointCount);
      } else {
        g.fillPolygon(pointXs, pointYs, pointCount);
      }
    }
  }

  /**
   * Fill color for arrow type 1 only. It starts white and keeps any value set, for all later
   * calls.
   */
  private static Color penColor = Color.white;

  public final static void setPenColor(Color c) {
    penColor = c;
  }

  /**
   * Draws the head at offsets (1,0), (0,1), (-1,0) and (0,-1) by chaining translations. The last
   * translate brings g back to its starting origin.
   */
  public final static void drawHalo(Graphics g, Point4 p, Point4 r, int dist, int type,
                                    int headSize, int lineThickness) {
    g.translate(1, 0);
    drawArrowHead(g, p, r, dist, type, headSize, lineThickness);
    g.translate(-1, +1);
    drawArrowHead(g, p, r, dist, type, headSize, lineThickness);
    g.translate(-1, -1);
    drawArrowHead(g, p, r, dist, type, headSize, lineThickness);
    g.translate(+1, -1);
    drawArrowHead(g, p, r, dist, type, headSize, lineThickness);
    g.translate(0, 1);
  }

  /**
   * Draws nothing unless both styles are given, and uses headstyle.height as the line thickness.
   */
  public final static void drawStyledLine(Graphics g, Point4 p, Point4 r, int dist,
                                          StyleAttributes headstyle, ArrowStyle arrow) {
    if (headstyle != null && arrow != null) {
      drawArrowHead(g, p, r, dist, arrow.type, arrow.size, headstyle.height);
    }
  }

  public final static void drawStyledLineAlt(Graphics g, Point4 p, Point4 r, int dist,
                                             StyleAttributes headstyle, ArrowStyle arrow) {
    if (headstyle != null && arrow != null) {
      drawHalo(g, p, r, dist, arrow.type, arrow.size, headstyle.height);
    }
  }

  /**
   * dir is the unit vector from h toward q, flipped when dist is negative. The tip is
   * lineThickness behind q and the base center 2r+lineThickness behind it. The base corners lie r
   * to each side, and c and dxx/dyy a further r back. Example q=(100,0), h=(0,0), dist 1,
   * thickness 1, head 3: r=4, tip (99,0), base (91,0), corners (91,±4), back points (87,±4).
   */
  public final static void drawArrowHead(Graphics g, Point4 q, Point4 h, int dist,
                                         int type, int headSize, int lineThickness) {
    double qx = q.x;
    double qy = q.y;
    double hx = h.x;
    double hy = h.y;
    double dx = (qx - hx) * dist;
    double dy = (qy - hy) * dist;
    double norm = Math.sqrt(dx * dx + dy * dy);
    double dirx = dx / norm;
    double diry = dy / norm;

    double r = lineThickness + headSize;
    // center:
    double b0x = qx-2*r*dirx;
    double b0y = qy-2*r*diry;

    double g0x = qx-lineThickness*dirx;
    double g0y = qy-lineThickness*diry;

    double bx = b0x-lineThickness*dirx;
    double by = b0y-lineThickness*diry;

    double b1x = bx + r * diry;
    double b1y = by - r * dirx;

    double b2x = bx - r * diry;
    double b2y = by + r * dirx;

    double cx = b1x - r * dirx;
    double cy = b1y - r * diry;

    double dxx = b2x - r * dirx;
    double dyy = b2y - r * diry;

    drawArrowByType(type, g, g0x, g0y, bx, by, b1x, b1y, b2x, b2y, cx, cy, dxx, dyy, lineThickness);
  }

  /**
   * Type 0 strokes an open V. Type 1 fills the triangle in penColor, then outlines it in g's
   * restored color. Type 2 fills it in g's color. Type 3 fills a notched head through the base
   * center, the back points and the tip. Any other type draws nothing.
   */
  public final static void drawArrowByType(int type, Graphics g, double g0x, double g0y, double b0x,
                                           double b0y, double b1x, double b1y, double b2x,
                                           double b2y, double cx, double cy, double dxx, double dyy,
                                           int lineThickness) {
    switch (type) {
      case 0:
        drawSegmentStroke(g, g0x, g0y, b1x, b1y, lineThickness, false);
        drawSegmentStroke(g, g0x, g0y, b2x, b2y, lineThickness, false);
        break;
      case 1:
        Color store = g.getColor();
        g.setColor(penColor);
        resetPoints();
        addPoint(b1x, b1y);
        addPoint(g0x, g0y);
        addPoint(b2x, b2y);
        repeatFirstPoint();
        g.fillPolygon(pointXs, pointYs, pointCount);
        g.setColor(store);
        drawSegmentStroke(g, b1x, b1y, g0x, g0y, lineThickness, false);
        drawSegmentStroke(g, g0x, g0y, b2x, b2y, lineThickness, false);
        drawSegmentStroke(g, b2x, b2y, b1x, b1y, lineThickness, false);
        break;
      case 2:
        resetPoints();
        addPoint(b1x, b1y);
        addPoint(g0x, g0y);
        addPoint(b2x, b2y);
        repeatFirstPoint();
        g.fillPolygon(pointXs, pointYs, pointCount);
        break;
      case 3:
        resetPoints();
        addPoint(b0x, b0y);
        addPoint(cx, cy);
        addPoint(g0x, g0y);
        addPoint(dxx, dyy);
        repeatFirstPoint();
        g.fillPolygon(pointXs, pointYs, pointCount);
        break;
    }
  }

  /**
   * Joins consecutive vertices only, so the outline is closed only if the last point repeats the
   * first. xpoints[0] is read first, so at least one point is needed.
   */
  public final static void drawPolygonEdges(Graphics g, Polygon p, int w) {
    int x = p.xpoints[0];
    int y = p.ypoints[0];
    int x2, y2;
    for (int i=1; i<p.npoints; i++) {
      x2 = p.xpoints[i];
      y2 = p.ypoints[i];
      drawThickLine(g, x, y, x2, y2, w);
      x = x2;
      y = y2;
    }
  }
}
