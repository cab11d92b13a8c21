package app.geometry;

import java.awt.Button;

/**
 * A simple {@link Button} implementation that supports a tooltip-like label setter.
 *
 * <p>AWT's {@code Button} does not natively support tooltips, so this class logs a warning
 * instead and ensures the button uses the {@link FontCache#dialogFont} for drawing.</p>
 */
public final class AwtToolButton extends Button implements ActionControl {
  /** Logger for this class. */
  private static final ClassHandle LOG = ClassHandle.fromName("cinderella.toolkit.JButtonWrapper");

  /**
   * Sets the tooltip text (unsupported in AWT Buttons).
   *
   * <p>If called, logs a warning message indicating that tooltips are not supported.</p>
   *
   * @param text The tooltip text (ignored).
   */
  public final void setText(String text) {
    // Only a warning is logged. The text is neither stored nor shown, and the label from the
    // constructor stays unchanged.
    LOG.warn("tooltip not supported for AWT Button");
  }

  /**
   * Creates a new AwtToolButton with the specified label.
   *
   * @param label The text label for the button.
   */
  public AwtToolButton(String label) {
    super(label);
    // Every instance draws with the shared FontCache.dialogFont, not the platform default font.
    setFont(FontCache.dialogFont);
  }
}
