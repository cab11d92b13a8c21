/*
 * Marker interface: extends ColoredPainter and declares no members of its own.
 */
package app.geometry;

public interface ConicSource extends ColoredPainter
{
}
