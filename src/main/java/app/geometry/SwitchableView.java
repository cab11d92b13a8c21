/*
 * Point view that can hand painting and picking to a ViewTool. updateState projects the element's
 * coords2 into the shared point and hides the point when it is at infinity. When a handler is set
 * and the style is highlighted, paint, hitTest and pickOverlay go to the handler instead of the
 * point code. Picking is turned off entirely whenever the element's level is not above the view's
 * revision.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

public final class SwitchableView extends PointView
    implements ElementHost {

  public ViewTool handler;

  /**
   * Every index returns the same point, although getCount reports 4.
   */
  public final Point4 getPoint(int idx) {
    switch (idx) {
      case 1:
        return super.point;
      default:
        return super.point;
    }
  }

  public final int getCount() {
    return 4;
  }

  public final void setFormat(ViewTool format) {
    handler = format;
  }

  public SwitchableView(PGElement element, ViewPort port) {
    super(element, port);
  }

  public final void updateState() {
    Point2 draggable = (Point2) ((DrawableElement) this).element;
    if (!coordsInitialized) {
      ((Point2) ((DrawableElement) this).element).coords2.assign(draggable.coords2);
    }
    // coordsInitialized is set to coordsLocked on each update, so while coordsLocked is false the
    // next update repeats the step above.
    coordsInitialized = coordsLocked;
    view.coordinates
        .project(((Point2) ((DrawableElement) this).element).coords2,
         super.point);
    StyleAttributes appearance = getStyle();
    lineWidth = appearance.width;
    super.updateState();
    // Applied after super.updateState, so it can only turn visibility off: a point at infinity is
    // never shown.
    visible
        = visible && !draggable.coords2.isAtInfinity();
    onUpdate();
    // With a handler set, a highlighted style above level 0 releases the handler on every update.
    if (handler != null && appearance.highlighted
        && appearance.level > 0) {
      handler.release();
    }
    invalidate();
  }

  public final void paint(Graphics g) {
    StyleAttributes appearance = getStyle();
    // The overlay needs a nonzero width and either a level above 0 or a changed element.
    if (handler != null && appearance.highlighted
        && appearance.width != 0
        && (appearance.level > 0 || ((PGElement) ((DrawableElement) this).element).changed)) {
      handler.drawOverlay(g);
    } else {
      super.paint(g);
    }
  }

  public final boolean hitTest(int x, int y) {
    // For example, level 2 with revision 2 is never hit, while level 3 goes on to the tests below.
    if (((DrawableElement) this).element.appearance.level <= ((ViewPort) view).revision) {
      return false;
    }
    if (handler != null
        && ((DrawableElement) this).element.appearance.highlighted) {
      return handler.containsPoint(x, y);
    }
    return super.hitTest(x, y);
  }

  public final boolean pickOverlay(int x, int y) {
    if (((DrawableElement) this).element.appearance.level <= ((ViewPort) view).revision) {
      return false;
    }
    if (handler != null
        && ((DrawableElement) this).element.appearance.highlighted) {
      return handler.handlePress(x, y);
    }
    return super.pickOverlay(x, y);
  }

  public final boolean isCacheable() {
    return true;
  }

}
