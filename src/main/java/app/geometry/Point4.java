package app.geometry;

/**
 * Mutable point in the plane with double coordinates, used for screen positions that keep their
 * fractional part (unlike java.awt.Point).
 */
public final class Point4 {
    public double x;

    public double y;

    public Point4() {
    }

    public Point4(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public final void set(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public final void set(Point4 p) {
	this.x = p.x;
	this.y = p.y;
    }

    public final void translate(double dx, double dy) {
	this.x += dx;
	this.y += dy;
    }

    public final void addAssign(Point4 p) {
	this.x += p.x;
	this.y += p.y;
    }

    /**
     * Divides both coordinates by d and returns this point, so calls can be chained.
     */
    public final Point4 divide(double d) {
	this.x /= d;
	this.y /= d;
	return this;
    }

    /**
     * Rotates about the origin by angle radians (counter-clockwise in a y-up frame).
     */
    public final void rotate(double angle) {
	double c = Math.cos(angle);
	double s = Math.sin(angle);
	double nx = c * x - s * y;
	this.y = s * x + c * y;
	this.x = nx;
    }

    public final double distanceSquared(Point4 p) {
	double dx = x - p.x;
	double dy = y - p.y;
	return dx * dx + dy * dy;
    }

    public final boolean equals(Point4 p) {
	return p != null && x == p.x && y == p.y;
    }

    public final String toString() {
	return "(" + x + ", " + y + ")";
    }
}
