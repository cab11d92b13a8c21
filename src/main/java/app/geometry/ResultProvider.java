package app.geometry;

/**
 * Interface for objects that provide a result.
 */
public interface ResultProvider {
    /**
     * Returns the result.
     *
     * @return the result
     */
    ChainNode getResult();
}
