/*
 * Declares two no-argument hooks, reset and refresh, for implementing classes.
 */
package app.geometry;

public interface Refreshable2 {
    void reset();

    void refresh();
}
