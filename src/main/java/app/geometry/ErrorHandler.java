package app.geometry;

/**
 * Receives the failures of a log writer, which must not throw.
 */
public interface ErrorHandler {
    /**
     * code tells what failed: 1 for a write, 2 for a flush.
     */
    public void reportError(String message, Exception e, int code);
}
