package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Abstract subclass of {@link ElementNode} that renders conic-based port shapes.
 *
 * <p>Provides methods to resize internal point‐buffers, draw polylines and circles
 * with optional outlines, and perform hit tests based on conic evaluation.</p>
 */
public abstract class ConicPort extends DrawableElement {
  /** First integer state value. */
  public int minX;

  /** Second integer state value. */
  public int minY;

  /** Temporary integer array for x‐coordinates. */
  public int[] arcXs;

  /** Temporary integer array for y‐coordinates. */
  public int[] arcYs;

  /** Second temporary integer array for x‐coordinates. */
  public int[] secondXs;

  /** Second temporary integer array for y‐coordinates. */
  public int[] secondYs;

  /** A reusable {@link Vec} for hit testing computations. */
  private final Vec vecA = new Vec();

  /** A reusable {@link Vec} for hit testing computations. */
  private final Vec vecB = new Vec();

  /** A reusable {@link Complex} instance for conic calculations. */
  private final Complex complexA = new Complex();

  /** A reusable {@link Complex} instance for conic calculations. */
  private final Complex complexB = new Complex();

  /** The primary conic descriptor for hit testing. */
  public BiQuaternion conic = new BiQuaternion();

  /** A second conic descriptor. */
  public BiQuaternion inverse = new BiQuaternion();

  /** Cached size for internal point arrays, to avoid unnecessary reallocation. */
  public int cachedSize = 0;

  /**
   * Constructs a ConicPort bound to the given PGElement and ViewPort.
   *
   * @param target The PGElement representing the port geometry.
   * @param view   The ViewPort in which this ConicPort is displayed.
   */
  public ConicPort(PGElement target, ViewPort view) {
    super(target, view);
  }

  /**
   * Returns a {@link Renderer} from the secondary axis, used for drawing operations.
   *
   * @return The secondary axis renderer.
   */
  public final Renderer getRenderContext() {
    return view.secondaryAxis;
  }

  /**
   * Determines the drawing color for this ConicPort from its style and the view's tertiary axis.
   *
   * @return The {@link Color} used for main drawing.
   */
  public final Color defaultColor() {
    StyleAttributes style = getStyle();
    Color stroke = target.getSecondaryColor(view.tertiaryAxis, style);
    return stroke;
  }

  /**
   * Returns the drawing layer for this ConicPort (always 1).
   *
   * @return Layer index for rendering.
   */
  public final int getLayer() {
    return 1;
  }

  /**
   * Resizes internal point arrays if the view height changes.
   */
  public void resize() {
    // The arrays get 15 entries beyond the port height; for example, height 400 gives 415. They
    // are reallocated only when that size changes, and their old contents are discarded.
    int neededHeight = view.portHeight + 15;
    if (neededHeight != this.cachedSize) {
      this.cachedSize = neededHeight;
      this.arcXs = new int[neededHeight];
      this.arcYs = new int[neededHeight];
      this.secondXs = new int[neededHeight];
      this.secondYs = new int[neededHeight];
    }
  }

  /**
   * Draws a polyline with an optional outline.
   *
   * @param graphics    {@link Graphics} context.
   * @param outlineColor Color used for the outline.
   * @param fillColor    Color used for the main stroke.
   * @param xPoints      X-coordinates of the vertices.
   * @param yPoints      Y-coordinates of the vertices.
   * @param pointCount   Number of points.
   * @param thickness    Stroke thickness.
   */
  public final void drawPolygon(Graphics graphics,
                                Color outlineColor,
                                Color fillColor,
                                int[] xPoints,
                                int[] yPoints,
                                int pointCount,
                                int thickness) {
    // The outline is drawn first and one pixel thicker. The main stroke painted over it then
    // leaves a visible rim.
    if (hasChanged()) {
      graphics.setColor(outlineColor);
      ShapeRenderer.drawThickPolyline(graphics, xPoints, yPoints, pointCount, thickness + 1);
    }
    graphics.setColor(fillColor);
    ShapeRenderer.drawThickPolyline(graphics, xPoints, yPoints, pointCount, thickness);
  }

  /**
   * Draws a circle with an optional outline.
   *
   * @param graphics    {@link Graphics} context.
   * @param outlineColor Color used for the circle outline.
   * @param fillColor    Color used for the main stroke.
   * @param radius       Circle radius.
   * @param cx           Screen X-coordinate of the circle center.
   * @param cy           Screen Y-coordinate of the circle center.
   * @param thickness    Stroke thickness.
   */
  public final void drawCircle(Graphics graphics,
                               Color outlineColor,
                               Color fillColor,
                               double radius,
                               double cx,
                               double cy,
                               int thickness) {
    // Same order as drawPolygon: the thicker outline goes underneath and the main stroke on top.
    if (hasChanged()) {
      graphics.setColor(outlineColor);
      ShapeRenderer.drawThickCircle(graphics, cx, cy, radius, thickness + 1);
    }
    graphics.setColor(fillColor);
    ShapeRenderer.drawThickCircle(graphics, cx, cy, radius, thickness);
  }

  /**
   * Tests whether the screen point (x, y) is close to the conic.
   *
   * <p>Returns {@code false} if the style level does not exceed the view's revision.
   * Otherwise the conic is evaluated at points 6 pixels to either side of (x, y),
   * first horizontally, then vertically; a negative real part of the quotient of
   * both values (sign change) counts as a hit while hit testing is enabled.</p>
   *
   * @param x Screen X-coordinate of the test point.
   * @param y Screen Y-coordinate of the test point.
   * @return {@code true} if the conic passes between the offset points.
   */
  public boolean hitTest(int x, int y) {
    // An element whose style level is at or below the view's revision is never hit.
    if (getStyle().level <= ((ViewPort) view).revision) {
      return false;
    }
    // The conic is sampled 6 pixels to either side; for x=100, world points for 94 and 106 are
    // computed.
    view.coordinates.toWorld((double) (x - 6), (double) y, vecA);
    view.coordinates.toWorld((double) (x + 6), (double) y, vecB);
    // complexA is overwritten by the quotient. A negative real part means the two values have
    // opposite signs, so the curve passes between the sample points.
    this.complexA.evaluate(this.conic, vecA);
    this.complexB.evaluate(this.conic, vecB);
    this.complexA.divide(this.complexB);
    // With hitEnabled false, this check and the vertical one both fail, and the method returns
    // false.
    if (this.complexA.re < 0.0d && visible) {
      return true;
    }
    // The vertical pair catches crossings the horizontal pair misses, such as a curve running
    // nearly horizontally through the point.
    view.coordinates.toWorld((double) x, (double) (y + 6), vecA);
    view.coordinates.toWorld((double) x, (double) (y - 6), vecB);
    this.complexA.evaluate(this.conic, vecA);
    this.complexB.evaluate(this.conic, vecB);
    this.complexA.divide(this.complexB);
    if (this.complexA.re < 0.0d && visible) {
      return true;
    }
    return false;
  }
}
