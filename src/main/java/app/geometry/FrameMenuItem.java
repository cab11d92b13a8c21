package app.geometry;

import java.awt.Frame;
import java.awt.MenuItem;

/**
 * A MenuItem that holds a reference to a {@link Frame}.
 */
public final class FrameMenuItem extends MenuItem {
  /** The Frame associated with this menu item. */
  public Frame frame = null;

  /**
   * Constructs a FrameMenuItem with the given label and Frame reference.
   *
   * @param label The text label for this menu item.
   * @param frame The Frame to associate with this item.
   */
  public FrameMenuItem(String label, Frame frame) {
    super(label);
    // The frame is stored as given. It may be null, and the public field can be replaced later.
    this.frame = frame;
  }
}
