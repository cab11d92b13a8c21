/*
 * A marker interface that adds no members to RepaintTarget.
 */
package app.geometry;

public interface FocusTarget extends RepaintTarget
{
}
