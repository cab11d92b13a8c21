package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Maps between a port's screen pixels and homogeneous world coordinates. Each port has one
 * (ViewPort.coordinates): a flat grid, the sphere or the Poincare disc.
 */
public abstract class CoordinateTransform {

    public abstract void pointToWorld(Point p, Vec world);

    /**
     * Screen point to world for user input; a transform that snaps to a grid snaps here. By
     * default the same as pointToWorld.
     */
    public void setFromPoint(Point p, Vec world) {
	pointToWorld(p, world);
    }

    public abstract void toWorld(double x, double y, Vec world);

    /**
     * Integer pixel to world for user input; a transform that snaps to a grid snaps here. By
     * default the same as toWorld.
     */
    public void mapIntToWorld(int x, int y, Vec world) {
	toWorld(x, y, world);
    }

    /**
     * World point to screen, keeping fractions of a pixel. Returns false when the point has no
     * proper image (at infinity, or outside the model).
     */
    public abstract boolean project(Vec world, Point4 screen);

    private final Point4 rounding = new Point4();

    /**
     * World point to whole pixels, rounded toward zero like the other int mappings.
     */
    public boolean toScreen(Vec world, Point screen) {
	boolean ok = project(world, rounding);
	screen.move((int) rounding.x, (int) rounding.y);
	return ok;
    }

    /**
     * Homogeneous (x, y, z) to whole pixels. Returns false when there is no image.
     */
    public abstract boolean toScreenCoords(double x, double y, double z, Point screen);

    /**
     * Reads the transform's settings from the parameters of the page or file. A transform with
     * no settings of its own (one that follows the port's size) reads nothing.
     */
    public void onLayoutUpdate(Listener2 source) {
    }

    /**
     * Writes the transform's settings; by default there are none.
     */
    public void onChange(ScriptWriter writer) {
    }
}
