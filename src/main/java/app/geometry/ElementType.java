package app.geometry;

/**
 * Marks a button that shows and flips an on/off flag.
 */
public interface ElementType {
}
