/*
 * Marker interface with no members; implementing it adds no methods.
 */
package app.geometry;

public interface Tagged2 {
}
