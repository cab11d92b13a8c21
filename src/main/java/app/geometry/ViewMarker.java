/*
 * Empty marker interface that declares no methods.
 */
package app.geometry;

public interface ViewMarker {
}
