package app.geometry;

/**
 * Marks a toolbar: a row of controls that can be collapsed.
 */
public interface ElementView2 {
}
