package app.geometry;

/**
 * Supplies the appearance that a newly created element takes over.
 */
public interface ElementTemplate {
    public StyleAttributes getAttributes();
}
