/*
 * Constructing it creates a ParserSupport and an ElementReference and discards both; the static
 * field holds one shared NullNode.
 */
package app.geometry;

public final class Bootstrap2 {
    public static NullNode defaults = new NullNode();
    
    public Bootstrap2() {
        new ParserSupport();
        new ElementReference();
    }
}
