/*
 * Marker interface that adds no members to RepaintTarget.
 */
package app.geometry;

public interface ComponentMarker extends RepaintTarget {
}
