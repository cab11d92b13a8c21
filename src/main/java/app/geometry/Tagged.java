package app.geometry;

/**
 * Marker interface.
 */
public interface Tagged {

}
