/*
 * Draws the hyperbolic segment between two points as a polyline. The cross product of the
 * endpoints gives the line's coefficients, each endpoint is turned into a parameter t clamped to
 * [-1, 1], and evenly spaced t values are mapped to screen points through the port's hyperbolic
 * model.
 */
package app.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Graphics;

public final class HyperbolicCurve extends GraphicsRenderer {
  private HyperbolicPort port;

  public HyperbolicCurve(HyperbolicPort port) {
    super(port);
    this.port = port;
  }

  public final void drawLine(Vec v1, Vec v2, Graphics g, boolean nm) {
    // The buffers hold 101 points, one more than the largest step count of 100.
    int[] xv = new int[((int) 100) + 1];
    int[] yv = new int[((int) 100) + 1];
    Vec n = new Vec();
    n.cross(v1, v2);
    Vec p1 = new Vec(v1);
    Vec p2 = new Vec(v2);
    Vec v = new Vec();
    Point4 np = new Point4();
    double f = n.re1;
    double g_ = n.re2;
    double h = n.re3;
    double m2 = f * f + g_ * g_;
    // es is a real number only when f²+g² exceeds h²; otherwise Math.sqrt returns NaN.
    double es = Math.sqrt(m2 - h * h);
    p1.scale(m2);
    p2.scale(m2);
    double t1, t2;
    // Solves for t through whichever of f or g has the larger magnitude, so the division uses the
    // larger coefficient.
    if (f * f > g_ * g_) {
      t1 = (p1.re2 + g_ * h) / (-f * es);
      t2 = (p2.re2 + g_ * h) / (-f * es);
    }
    else {
      t1 = (p1.re1 + f * h) / (g_ * es);
      t2 = (p2.re1 + f * h) / (g_ * es);
    }
    // Ordering t1 ≤ t2 and clamping both to [-1, 1] keeps the samples inside the parametrised
    // range.
    if (t2 < t1) {
      double tx = t1;
      t1 = t2;
      t2 = tx;
    }
    if (t1 < -1)
      t1 = -1;
    if (t2 > 1)
      t2 = 1;
    v.setValues(-f * h + t1 * g_ * es, -g_ * h - t1 * f * es, m2);

    port.hyperModel.project(v, np);
    double start_x = np.x, start_y = np.y;
    v.setValues(-f * h + t2 * g_ * es, -g_ * h - t2 * f * es, m2);
    port.hyperModel.project(v, np);
    double end_x = np.x, end_y = np.y;
    double dist = Math.sqrt((start_x - end_x) * (start_x - end_x) + (start_y
        - end_y) * (start_y - end_y));
    // the number of samples follows the on-screen length, between 4 and 100
    int steps = (int) Math.min(Math.max(dist / 4, 4), 100);
    int xi;
    double t = t1;
    double dtopos = (t2 - t1) / steps;

    // The loop runs steps+1 times, so xi ends at steps+1 and drawPolyline uses every sample, both
    // ends included, e.g. dist 40 gives 10 steps and 11 points.
    for (xi = 0; xi <= steps; xi++) {
      v.setValues(-f * h + t * g_ * es, -g_ * h - t * f * es, m2);
      port.hyperModel.project(v, np);
      xv[xi] = (int) np.x;
      yv[xi] = (int) np.y;
      t = t + dtopos;
    }

    g.setColor(style.blendForeground(port.style.background));
    g.drawPolyline(xv, yv, xi);
  }
}
