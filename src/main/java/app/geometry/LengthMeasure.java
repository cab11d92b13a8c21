/*
 * Draws a measuring band for a segment in a Euclidean view. The band is pale and filled, with a
 * small cross at each unit step and a text label near the midpoint. updateStart and updateEnd
 * store both the screen points and the model vectors, and paint reads them. The label text comes
 * from labelPosition evaluating the two model vectors. getInstance hands out one shared instance,
 * so every caller updates and paints the same points.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public final class LengthMeasure implements Drawable {

  private Point startPoint = new Point();
  private Point endPoint = new Point();
  private Polygon labelPolygon = new Polygon(new int[] { 0, 0, 0, 0 },
          new int[] { 0, 0, 0, 0 }, 4);
  private Complex labelValue = new Complex();
  /**
   * Created at class load; getInstance returns this object to all callers.
   */
  private static LengthMeasure instance = new LengthMeasure();
  private Vec startVec = new Vec();
  private Vec endVec = new Vec();
  /**
   * Public and replaceable; it decides how the segment value shown in the label is computed.
   */
  public GeometryBase labelPosition = GeometryBase.euclidean;

  public final void paintBackground(Graphics graphics, ViewPort viewPort) {
  }

  public final void paint(Graphics graphics, ViewPort viewPort) {
    double dx, dy, length, nx, ny, stickWidth, sx, sy;
    int textY;
    // Any other viewport type draws nothing.
    if (viewPort instanceof EuclideanPort) {
      dx = endPoint.x - startPoint.x;
      dy = endPoint.y - startPoint.y;
      // A zero-length segment returns early, which also keeps the divisions by length below from
      // producing NaN.
      if ((length = Math.sqrt(dx * dx + dy * dy)) == 0) {
        return;
      }
      nx = dx / length;
      ny = dy / length;
      // Pixels per model unit; sx and sy are one unit step along the segment in screen pixels.
      stickWidth = ((EuclideanPort) viewPort).pixelsPerUnit();
      sx = (stickWidth * nx);
      sy = (stickWidth * ny);
      // Each corner sits 4 pixels to one side along the normal (-ny, nx) and half a unit past its
      // end. Example: (0,0) to (100,0) at 20 pixels per unit gives nx=1, ny=0, sx=20, so corner 0
      // is (-10, 4).
      labelPolygon.xpoints[0] = (int) (startPoint.x - 4 * ny - sx / 2.0);
      labelPolygon.xpoints[1] = (int) (endPoint.x - 4 * ny + sx / 2.0);
      labelPolygon.xpoints[2] = (int) (endPoint.x + 4 * ny + sx / 2.0);
      labelPolygon.xpoints[3] = (int) (startPoint.x + 4 * ny - sx / 2.0);
      labelPolygon.ypoints[0] = (int) (startPoint.y + 4 * nx - sy / 2.0);
      labelPolygon.ypoints[1] = (int) (endPoint.y + 4 * nx + sy / 2.0);
      labelPolygon.ypoints[2] = (int) (endPoint.y - 4 * nx + sy / 2.0);
      labelPolygon.ypoints[3] = (int) (startPoint.y - 4 * nx - sy / 2.0);
      graphics.setColor(new Color(1, 1, 0.6f));
      graphics.fillPolygon(labelPolygon.xpoints, labelPolygon.ypoints,
              labelPolygon.npoints);
      graphics.setColor(new Color(0.4f, 0.4f, 0.4f));
      graphics.drawPolygon(labelPolygon.xpoints, labelPolygon.ypoints,
              labelPolygon.npoints);
      graphics.setColor(Color.black);
      // one small cross per unit length along the measured segment
      int i = 1;
      // Marks continue while i units stay under length plus half a unit. Example: length 100 with
      // 30-pixel units draws i=1..3, since 120 is not below 115.
      while (i * stickWidth < length + (stickWidth / 2)) {
        graphics.drawLine((int) (startPoint.x + (i * sx) + 0.5),
                (int) (startPoint.y + (i * sy) + 0.5),
                (int) (startPoint.x + (i * sx) - 0.5),
                (int) (startPoint.y + (i * sy) - 0.5));
        graphics.drawLine((int) (startPoint.x + (i * sx) - 0.5),
                (int) (startPoint.y + (i * sy) + 0.5),
                (int) (startPoint.x + (i * sx) + 0.5),
                (int) (startPoint.y + (i * sy) - 0.5));
        i++;
      }
      // When nx*ny is positive the label sits 10 pixels above the midpoint, otherwise 20 below; it
      // is always 10 pixels to the right.
      textY = (nx * ny) > 0 ? -10 : 20;
      int textX = 0;
      // The value comes from the model vectors, not the rounded screen points.
      labelPosition.evaluateSegment(startVec, endVec, labelValue);
      graphics.drawString(labelValue.asText(),
              (int) ((startPoint.x + endPoint.x) / 2.0 + 10),
              (int) ((startPoint.y + endPoint.y) / 2.0 + textY));
    }
  }

  public static final LengthMeasure getInstance() {
    return instance;
  }

  /**
   * paint needs both the screen position and the model vector, so both are stored here; updateEnd
   * mirrors this for the other end.
   */
  public final void updateStart(Vec start, CoordinateTransform transform) {
    transform.toScreen(start, startPoint);
    startVec.set(start);
  }

  public final void updateEnd(Vec end, CoordinateTransform transform) {
    transform.toScreen(end, endPoint);
    endVec.set(end);
  }

}
