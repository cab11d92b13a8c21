package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Draws a small polygonal arrow at a given hotspot to serve as a custom cursor.
 *
 * <p>Implements {@link Drawable}.</p>
 */
public final class CursorHinter implements Drawable {
  /** Screen location of the cursor hot spot. */
  public Point hotspot = new Point();

  /** Polygon defining the filled arrow shape. */
  public Polygon arrowShape = new Polygon(
      new int[] { 0, 0, 4, 8, 10, 6, 11, 0 },
      new int[] { 0, 15, 11, 19, 19, 10, 10, 0 },
      8
  );

  /** Polygon defining the white outline around the arrow. */
  public Polygon outline = new Polygon(
      new int[] { 0, 0, 4, 8, 10, 6, 11, 0 },
      new int[] { 0, 15, 11, 19, 19, 10, 10, -1 },
      8
  );

  static {
    ClassHandle.fromName("de.telnetec.ports.CursorHinter");
  }

  /**
   * No‐operation draw method.
   *
   * @param graphics The {@link Graphics} context (unused).
   * @param view     The {@link ViewPort} (unused).
   */
  public final void paintBackground(Graphics graphics, ViewPort view) {
  }

  /**
   * Paints the custom cursor: a filled black arrow (`arrowShape`) with a white outline (`outline`).
   *
   * @param graphics The {@link Graphics} context to draw with.
   * @param view     The {@link ViewPort} on which to draw (unused).
   */
  public final void paint(Graphics graphics, ViewPort view) {
    // The fill is drawn first and the outline second, so the white edge stays visible around the
    // black body.
    graphics.setColor(Color.black);
    graphics.fillPolygon(this.arrowShape);
    graphics.setColor(Color.white);
    graphics.drawPolygon(this.outline);
  }

  /**
   * Moves the cursor hotspot to the new coordinates (x, y).
   *
   * <p>Translates both `arrowShape` and `outline` by the difference between
   * the new coordinates and the previous hotspot location.</p>
   *
   * @param x New x‐coordinate.
   * @param y New y‐coordinate.
   */
  public final void moveTo(int x, int y) {
    // The deltas are taken before the hotspot moves. Both polygons start with the hotspot at
    // (0,0), so moveTo(50,20) shifts every vertex by (50,20).
    int dx = x - this.hotspot.x;
    int dy = y - this.hotspot.y;
    this.hotspot.move(x, y);
    // Polygon.translate moves the vertices in place, so the shapes track the hotspot without being
    // rebuilt.
    this.arrowShape.translate(dx, dy);
    this.outline.translate(dx, dy);
  }
}
