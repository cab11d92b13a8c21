package app.geometry;

/**
 * Marks a button that shows as selected while its model holds the button's value.
 */
public interface ToggleControl {
}
