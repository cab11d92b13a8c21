package app.geometry;

/**
 * Concrete subclass of {@link Target} that can accept a {@link ViewFactory} visitor.
 *
 * <p>Delegates to {@code create(VisitableNode)} on the visitor.</p>
 */
public final class VisitableNode extends LocusSettings {
  /**
   * Accepts a {@link ViewFactory} visitor and delegates to its {@code create} method.
   *
   * @param visitor The {@link ViewFactory} to visit this node.
   * @return The {@link ElementNode} created by {@code visitor.create(this)}.
   */
  public final DrawableElement acceptVisitor(ViewFactory visitor) {
    // This is double dispatch: the visitor's create overload for VisitableNode builds the element
    // node for this target.
    return visitor.create(this);
  }
}
