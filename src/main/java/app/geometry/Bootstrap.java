/*
 * Constructing a Bootstrap only creates a ParserSupport and discards it.
 */
package app.geometry;

public final class Bootstrap {
    public Bootstrap() {
        new ParserSupport();
    }
}
