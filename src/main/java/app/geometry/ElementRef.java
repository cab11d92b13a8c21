package app.geometry;

/**
 * Holds a reference to a target.
 */
public final class ElementRef {
    /**
     * The target of this reference.
     */
    public final LoggerRepository target;

    /**
     * Creates a reference to the given target.
     *
     * @param target the referenced target
     */
    public ElementRef(LoggerRepository target) {
        // The target is fixed at construction and stored as given, including null.
        this.target = target;
    }
}
