/*
 * Declares a Drawable that handles an AnalyzerContext and exposes a display name and tags.
 */
package app.geometry;

public interface Distiller extends Drawable {
    void handle(AnalyzerContext cl);

    String getDisplayName();

    String[] getTags();
}
