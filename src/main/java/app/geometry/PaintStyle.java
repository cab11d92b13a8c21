package app.geometry;

import java.awt.Color;

/**
 * Stores settings for the brush to use in drawing operations.
 */
public final class PaintStyle {
  /**
   * Color to use for highlighted elements.
   */
  public Color highlightColor;

  /**
   * Color to use for selected elements.
   */
  public Color selectColor;

  /**
   * Background color.
   */
  public Color backgroundColor;

  /**
   * Foreground color.
   */
  public Color foregroundColor = Color.black;

  /**
   * Text color for labels.
   */
  public Color textColor = Color.black;

  /**
   * Opacity for all colors.
   */
  public double alpha = 1.;

  /**
   * Size of points in pixels.
   */
  public double pointSize;

  /**
   * Width of lines in visual units.
   */
  public double lineWidth;

  /**
   * Scale factor.
   */
  public double scale;

  /**
   * Visibility flag.
   */
  public boolean visible;

  /**
   * Default style setting for visual settings.
   */
  public PaintStyle() {
    // textColor is left to its field initializer, black.
    highlightColor = Color.blue;
    selectColor = Color.green;
    backgroundColor = Color.white;
    foregroundColor = Color.black;

    alpha = 1.;
    // Defaults are 3 pixel points, line width 12, full opacity, scale 1 and visible.
    setPointSize(3);
    setLineWidth(12);
    scale = 1.0;
    visible = true;
  }

  /**
   * Set line thickness.
   */
  public final void setLineWidth(int w) {
    lineWidth = w;
  }

  /**
   * Set point size in pixels.
   */
  public final void setPointSize(int s) {
    pointSize = s;
  }

  /**
   * Returns a copy of this style (the text color is not copied).
   */
  public final PaintStyle copy() {
    // The copy starts from the constructor defaults, so its text color is always black whatever
    // this style holds.
    PaintStyle style = new PaintStyle();
    // Colors are shared by reference; java.awt.Color is immutable, so the copies hold no
    // changeable state in common.
    style.alpha = alpha;
    style.pointSize = pointSize;
    style.scale = scale;
    style.lineWidth = lineWidth;
    style.highlightColor = highlightColor;
    style.selectColor = selectColor;
    style.backgroundColor = backgroundColor;
    style.foregroundColor = foregroundColor;
    style.visible = visible;
    return style;
  }

  /**
   * Blends the select color with the given color, weighting them according to
   * the current alpha value.
   */
  public final Color blendSelect(Color c) {
    // Every blend uses the one alpha field, so changing alpha affects all five blend methods.
    return ColorUtil.mixAlpha(selectColor, c, alpha);
  }

  /**
   * Blends the front color with the given color, weighting them according to
   * the current alpha value.
   */
  public final Color blendForeground(Color c) {
    return ColorUtil.mixAlpha(foregroundColor, c, alpha);
  }

  /**
   * Blends the back color with the given color, weighting them according to the
   * current alpha value.
   */
  public final Color blendBackground(Color c) {
    return ColorUtil.mixAlpha(backgroundColor, c, alpha);
  }

  /**
   * Blends the highlight color with the given color, weighting them according
   * to the current alpha value.
   */
  public final Color blendHighlight(Color c) {
    return ColorUtil.mixAlpha(highlightColor, c, alpha);
  }

  /**
   * Blends the text color with the given color, weighting them according to the
   * current alpha value.
   */
  public final Color blendText(Color c) {
    return ColorUtil.mixAlpha(textColor, c, alpha);
  }
}
