/*
 * Declares no members, so any implementor is simply a DragTarget under a further type.
 */
package app.geometry;

public interface ActionTarget extends DragTarget {
}
