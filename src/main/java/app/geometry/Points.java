/*
 * Computes the midpoint of two points and half the distance between them, e.g. (0,0) and (6,8)
 * give midpoint (3,4) and half-distance 5.
 */
package app.geometry;

public final class Points {

	public static final Point4 midpointInto(Point4 dest, Point4 a,
			Point4 b) {
		dest.set((a.x + b.x) / 2.0, (a.y + b.y) / 2.0);
		return dest;
	}

	public static final double halfDistance(Point4 a,
			Point4 b) {
		double dx = (a.x - b.x) / 2.0;
		double dy = (a.y - b.y) / 2.0;

		return Math.sqrt(dx * dx + dy * dy);
	}

}
