/*
 * Keeps a running length-weighted center of a stroke. visitValue must run first: it stores the
 * ObjectList, publishes a fresh CenterState under "Center" and clears the sums. Each visitGroup
 * then passes one point to accumulate, which updates that state in place, and stateOf reads it
 * back from a list.
 */
package app.geometry;

public final class CenterTracker extends AnalysisResult {

  public final static class CenterState {
    public int x;
    public int y;
  }

  private int sumX;
  private int sumY;
  private double weight = 0;
  private StrokePoint lastPoint;
  private ObjectList host;
  private CenterState centerState;

  public final String getKey() {
    return "Center";
  }

  public final void visitValue(ObjectList list) {
    host = list;
    centerState = new CenterState();
    host.setProperty("Center", centerState);
    sumX = 0;
    sumY = 0;
    weight = 0;
    lastPoint = null;
  }

  /**
   * Each segment adds (p+last)*length, which is twice its midpoint times its length, and weight
   * grows by 2*length, so sum/weight is the length-weighted centroid with each step truncated to
   * int. Repeated points are skipped, and the first point becomes the center. Example
   * (0,0),(10,0),(10,10): sumX 300, weight 40, so x=7 and y=2.
   */
  private void accumulate(StrokePoint p) {
    if (lastPoint != null) {
      if (p.x == lastPoint.x && p.y == lastPoint.y)
        return;
      double left = Math.sqrt(p.distanceSquared(lastPoint));
      int dx = (int)((p.x + lastPoint.x)*left);
      sumX += dx;
      int dy = (int)((p.y + lastPoint.y)*left);
      sumY += dy;
      weight += 2 * left;
      centerState.x = (int)(sumX / weight);
      centerState.y = (int)(sumY / weight);
      lastPoint = p;
    } else {
      lastPoint = p;
      centerState.x = p.x;
      centerState.y = p.y;
    }
  }

  public final void visitGroup(StrokePoint p) {
    accumulate(p);

    double x = 0, y = 0, z = 0;
    double tri;
    // walks the host list without using its elements
    for (int i=0; i<host.size(); ++i) {
      host.get(i);
      tri = 0;
    }
    host.size();
  }

  public static final CenterState stateOf(ObjectList selection) {
    return (CenterState)selection.getProperty("Center");
  }
}
