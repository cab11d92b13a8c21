/*
 * Callbacks invoked when an attribute is added or removed.
 */
package app.geometry;

public interface ElementListener {
    void elementAdded(AbstractAttribute attribute);
    void elementRemoved(AbstractAttribute attribute);
}
