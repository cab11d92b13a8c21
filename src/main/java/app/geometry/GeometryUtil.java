package app.geometry;

import java.awt.Point;

public final class GeometryUtil {

	/**
	 * Converts polar coordinates to a point.
	 * @param phi the angle
	 * @param radius length of the vector
	 * @return the x, y in cartesian coords
	 */
	public final static Point polarPoint(double phi, int radius) {
		// The casts truncate toward zero, so 0.99 becomes 0.
		return new Point((int)(Math.cos(phi) * radius), (int)(Math.sin(phi) * radius));
	}

	
	public final static int hypot(int x, int y) {
		// The result is truncated: (3,4) gives 5, (1,1) gives 1.
		return (int)Math.sqrt(x*x + y*y);
	}
	
	/**
	 * The angle from a given point with respect to the center (0,0)
	 */
	public final static double angleFrom(int x, int y, double offset) {
		double angle;

		// The raw angle lies in (-π/2, 3π/2]. The origin gives 3π/2.
		if (x > 0) {
			angle = Math.atan((double)y / x);
		} else if (x < 0) {
			angle = Math.PI - Math.atan((double)y / (-x));
		} else {
			if (y > 0) {
				angle = Math.PI / 2;
			} else {
				angle = 3 * Math.PI / 2;
			}
		}
		
		double nangle = angle - offset;
		// 2π is added at most once, so a large offset can still leave the result negative.
		if (nangle < 0) {
			nangle += 2 * Math.PI;
		}
		return nangle;
	}

	/**
	 * @param width
	 *            the area width
	 * @param height
	 *            the area height
	 * @param angle
	 *            the angle to rotate around.
	 * @return (x,y) pair.
	 */
	public final static Point rotatePointAboutCenter(int width, int height, double angle) {
		// Uses integer halves, so a width of 101 gives 50. Angle 0 gives the middle of the left
		// edge.
		return new Point(
				(int)(-Math.cos(angle) * (width / 2)) + (width / 2),
		    (int)(-Math.sin(angle) * (height / 2)) + (height / 2));
	}

}
