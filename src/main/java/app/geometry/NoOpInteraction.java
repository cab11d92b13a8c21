package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Coordinates of a port that shows no geometry (the text table): every pixel maps to the origin
 * and no world point has a screen image.
 */
public final class NoOpInteraction extends CoordinateTransform {

    public final void pointToWorld(Point p, Vec world) {
	world.setValues(0.0, 0.0, 1.0);
    }

    public final void toWorld(double x, double y, Vec world) {
	world.setValues(0.0, 0.0, 1.0);
    }

    public final boolean project(Vec world, Point4 screen) {
	return false;
    }

    public final boolean toScreenCoords(double x, double y, double z, Point screen) {
	return false;
    }
}
