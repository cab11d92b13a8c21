/*
 * Recognizes a small, dot-like stroke as a request for a point. getParamCount classifies the
 * stroke and records the result in state. draw shows an icon for that state, and execute builds
 * the element. State 1 makes a new point at the stroke's box center. State 2 means the stroke sits
 * on the midpoint of two preselected points, so a midpoint element is built from them. execute
 * depends on getParamCount having run for the same stroke, because it reads the state and the
 * anchors that call left behind.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public final class PointSnapTool extends StrokeAnalyzer {

  /**
   * 0 means not recognized, 1 means a plain point, 2 means the midpoint of anchorA and anchorB.
   */
  public int state = 0;
  private FreePointElement anchorA;
  private FreePointElement anchorB;
  /**
   * Allowed point sizes in ascending order, which snapTo depends on.
   */
  private static final int[] defaultRoundings = { 1, 3, 5, 8, 12, 15, 18 };
  private int[] roundings = defaultRoundings;

  public PointSnapTool() {
  }

  /**
   * A replacement table must also be ascending and non-empty for snapTo.
   */
  public PointSnapTool(int[] roundings) {
    this.roundings = roundings;
  }

  /**
   * Clears the previous classification so a new context starts unrecognized.
   */
  public final void setContext(AnalyzerContext actx) {
    state = 0;
    super.setContext(actx);
  }

  private Point midPoint = new Point();
  private Point tmpPoint = new Point();

  public final int getParamCount() {
    // Only mode 1 is analysed; any other mode resets state and returns -1.
    if (super.context.getMode() != 1) {
      state = 0;
      return -1;
    }
    Bounds bnds;
    // Qualifies when the stroke's "Area" bounds cover at most 400 square pixels and both sides are
    // at most 30. Example: 20x20 passes, while 31x5 fails on width.
    if (((bnds = (Bounds) super.context.getStroke().getProperty("Area")).area() <= 400)
            && (bnds.width() <= 30) && (bnds.height() <= 30)) {
      state = 1;
      ElementStore segments;
      // The midpoint test runs only when exactly two points are preselected; otherwise state stays
      // 1.
      if ((segments = super.context.getStroke().getPreselected()).countPoints() == 2) {
        super.context.getStroke().context.coordinates.toScreen(segments.getPoint(0).coords2, midPoint);
        super.context.getStroke().context.coordinates.toScreen(segments.getPoint(1).coords2, tmpPoint);
        // Averages the two screen positions with integer division, truncating.
        midPoint.x += tmpPoint.x;
        midPoint.x /= 2;
        midPoint.y += tmpPoint.y;
        midPoint.y /= 2;
        Bounds bnds1 = AreaResult.boundsOf(super.context.getStroke());
        int distance;
        // The midpoint of the two points must lie within squared distance 400 of the
        // stroke's box center, which is 20 pixels.
        if ((distance = StrokeAnalyzer.squaredDistance(midPoint.x, midPoint.y, (bnds1.left + (bnds1.width() / 2)), (bnds1.top + (bnds1.height() / 2)))) < 400) {
          state = 2;
          anchorA = segments.getPoint(0);
          anchorB = segments.getPoint(1);
        }
      }
      // Returns 100 for both state 1 and state 2.
      return 100;
    }
    state = 0;
    return -1;
  }

  private static AnalysisResult[] toolList = { new AreaResult() };

  public final AnalysisResult[] getArgTypes() {
    return toolList;
  }

  public final void draw(Graphics graphics, int x, int y, int width, int height) {
    // Top-left corner of a 10-pixel circle centered in the given box; state 2 adds a small dot on
    // each side.
    int mx = x + (width / 2) - 5;
    int my = y + (height / 2) - 5;
    graphics.setColor(Color.red);
    graphics.fillOval(mx, my, 10, 10);
    graphics.setColor(Color.black);
    graphics.drawOval(mx, my, 10, 10);
    if (state == 2) {
      graphics.setColor(Color.black);
      graphics.fillOval(mx - 11, my + 3, 4, 4);
      graphics.fillOval(mx + 17, my + 3, 4, 4);
    }
  }

  public final void execute(ConstructionKernel ctx, ViewPort viewPort) {
    Bounds bnds = AreaResult.boundsOf(super.context.getStroke());
    PGElement element;
    // Records the stroke's box center on the context, whatever the state.
    super.context.center = new Point4(bnds.left + (bnds.width() / 2), bnds.top + (bnds.height() / 2));
    if (state == 1) {
      (element = StrokeAnalyzer.getOrCreateElement(viewPort, ctx, bnds.left + (bnds.width() / 2), bnds.top + (bnds.height() / 2))).startScribbleAnimation(super.context.getScribble(), ctx);
      // Size is a quarter of the box perimeter plus one, then snapped. Example: a 20x12 box gives
      // 9, which snaps to 8.
      int size = ((bnds.width() + bnds.height()) / 4) + 1;
      element.appearance.width = snapTo(size, roundings);
      ctx.construction.addElement(element);
      // The event is fired after the element is added, and pending changes are flushed last.
      ConstructionKernel.eventBus.fire(ctx);
      ctx.changeTracker.flush();
    } else if (state == 2) {
      (element = StrokeAnalyzer.midPoint(ctx, anchorA, anchorB)).startScribbleAnimation(super.context.getScribble(), ctx);
      int size = ((bnds.width() + bnds.height()) / 4) + 1;
      element.appearance.width = snapTo(size, roundings);
      // Only the midpoint path refreshes the style before the element is added.
      element.construction.updateStyle();
      ctx.construction.addElement(element);
      ConstructionKernel.eventBus.fire(ctx);
      ctx.changeTracker.flush();
    }
  }

  /**
   * Returns the largest table entry not above x, or the first entry when x is below all of them.
   * With the defaults, 9 gives 8, 0 gives 1 and 40 gives 18.
   */
  public final static int snapTo(int x, int[] roundingPoints) {
    int i = 0;
    while ((i < roundingPoints.length) && (roundingPoints[i] <= x)) i++;
    if (i == 0) return roundingPoints[i];
    return roundingPoints[i - 1];
  }

}
