/*
 * Plain mutable holder pairing a lookahead target with a text label.
 */
package app.geometry;

public final class ElementReference {
    public TokenLookahead target;

    public String label;
}
