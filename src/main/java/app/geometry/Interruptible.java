package app.geometry;

/**
 * A callback run when an undo step is applied; the result tells whether it did its work.
 */
public interface Interruptible {
    public boolean isActive();
}
