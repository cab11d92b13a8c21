package app.geometry;

/**
 * Told by the construction that values of its elements were changed from outside.
 */
public interface ValueUpdater {
    public void update();
}
