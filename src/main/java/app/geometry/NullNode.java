package app.geometry;

/**
 * Node whose text is {@code "<ASTNULL>"}.
 */
public final class NullNode {
  /**
   * Returns the textual representation of this null node.
   *
   * @return The string "<ASTNULL>".
   */
  public final String getText() {
    // The text is fixed: every instance returns the same string, and toString uses it too.
    return "<ASTNULL>";
  }

  /**
   * Returns the string form of this null node, same as {@link #getText()}.
   *
   * @return The string "<ASTNULL>".
   */
  public final String toString() {
    return getText();
  }
}
