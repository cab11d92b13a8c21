package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Listener interface for tracking additions and deletions of {@link PGElement} objects.
 *
 * <p>Implementers are notified when a {@link PGElement} is created or deleted, and may
 * indicate whether the element should be accepted via {@link #isAccepted}.</p>
 */
public interface ElementListener2 {
  /** A no-op implementation of {@link ElementListener2} that never accepts elements. */
  ElementListener2 NONE = new ElementListener2() {
    public final void onCreated(PGElement e) { }
    // NONE rejects every element, and its two callbacks do nothing. Code can hold it in place of a
    // real listener and call it without a null check.
    public final boolean isAccepted(PGElement e) { return false; }
    public final void onDeleted(PGElement e) { }
  };

  /**
   * Called when a new element has been created.
   *
   * @param e The newly created {@link PGElement}.
   */
  void onCreated(PGElement e);

  /**
   * Determines whether the given element should be accepted by this listener.
   *
   * @param e The {@link PGElement} to check.
   * @return {@code true} if the element is accepted; {@code false} otherwise.
   */
  boolean isAccepted(PGElement e);

  /**
   * Called when an existing element has been deleted.
   *
   * @param e The deleted {@link PGElement}.
   */
  void onDeleted(PGElement e);
}
