package app.geometry;

import java.util.Vector;

/**
 * Vector that starts out holding one logger.
 */
public final class ItemVector extends Vector {
  /**
   * Creates the vector with the given logger as its only element.
   */
  public ItemVector(Logger item) {
    // Right after construction the logger sits at index 0 and size is 1.
    addElement(item);
  }
}
