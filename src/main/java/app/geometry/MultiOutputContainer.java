package app.geometry;

/**
 * An algorithm whose output is a multi-element (PGMElement) holding several sub-elements.
 */
public interface MultiOutputContainer extends ElementContainer {
    /**
     * Whether sub-element i is drawn in the secondary colour.
     */
    public boolean usesSecondaryColor(int i);

    /**
     * The text that selecting sub-element i yields.
     */
    public String valueAt(int i);
}
