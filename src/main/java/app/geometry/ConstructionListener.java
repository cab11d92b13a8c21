package app.geometry;

/**
 * Told by the kernel whenever elements were added to or removed from the construction.
 */
public interface ConstructionListener {
    public void constructionChanged(Construction construction);
}
