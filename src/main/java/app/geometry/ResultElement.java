/*
 * Yields the owner's focused element as its value, which may be null.
 */
package app.geometry;

public final class ResultElement extends NullaryFunction {

    public final Value evaluate() {
        return owner.focusedElement;
    }
}
