/*
 * Marker type: a DragTarget that adds no members.
 */
package app.geometry;

public interface SceneObject extends DragTarget {
}
