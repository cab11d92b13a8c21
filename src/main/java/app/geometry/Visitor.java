/*
 * Visitor with a single callback, invoked for a KeyButton.
 */
package app.geometry;

public interface Visitor {
    void visit(KeyButton button);
}
