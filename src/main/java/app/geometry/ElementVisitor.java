/*
 * Base visitor whose handle method does nothing with any Construction.
 */
package app.geometry;

public class ElementVisitor {
    public void handle(Construction c) {
    }
}
