package app.geometry;

/**
 * Adds no members of its own to Refreshable.
 */
public interface Drawable2 extends Refreshable {}
