package app.geometry;

/**
 * Marks a button that stands for one slot of a color table.
 */
public interface Colorable {
}
