/*
 * Converts between screen pixels and homogeneous world vectors for a disk of radius 150 px centred
 * at (200, 200). toWorld and pointToWorld map screen points inward. project and toScreenCoords map
 * world points outward and return true when the point lands inside the disk.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

public final class PoincareProjection extends CoordinateTransform {
	public double radius = 150.0;
	public Point center = new Point(200, 200);

	public final void pointToWorld(Point point, Vec result) {
		this.toWorld((double) point.x, (double) point.y, result);
	}

	public final void toWorld(double x, double y, Vec result) {
		double dx = (x - this.center.x) / this.radius;
		double dy = (y - this.center.y) / this.radius;
		double distSq;
		double scale;
		// Inside the disk, 2/(r² + 1) is the standard Poincaré-to-Klein factor. A click at (275,
		// 200) gives dx = 0.5 and world (0.8, 0, 1). Points outside are pulled back onto the unit
		// circle.
		if ((distSq = dx * dx + dy * dy) < 1.0) {
			scale = 2.0 / (distSq + 1.0);
		} else {
			scale = 1.0 / Math.sqrt(distSq);
		}

		result.setValues(dx * scale, dy * scale, 1.0);
	}

	public Vec scratch = new Vec();

	public final boolean project(Vec vec, Point4 point) {
		// scratch is overwritten on every call.
		this.scratch.assign(vec).normalize();
		double x = this.scratch.re1 / this.scratch.re3;
		double y = this.scratch.re2 / this.scratch.re3;
		double distSq;
		if ((distSq = x * x + y * y) == 0.0) {
			point.set(this.center.x, this.center.y);
			return true;
		} else {
			double inverse;
			double scale;
			// This inverts toWorld: world 0.8 gives scale 1/(1 + 0.6) = 0.625, then 0.5, then
			// screen x 275. A distance above 1 takes the other branch and lands outside the disk.
			if ((inverse = 1.0 / distSq) > 1.0) {
				scale = inverse - Math.sqrt(inverse * inverse - inverse);
			} else {
				scale = inverse + Math.sqrt(-inverse * inverse + inverse);
			}

			point.set(x * scale * this.radius + this.center.x, y * scale * this.radius + this.center.y);
			return inverse > 1.0;
		}
	}

	public final boolean toScreenCoords(double x, double y, double w, Point point) {
		// A w of 0 returns false and leaves point unchanged. Pixel coordinates are truncated
		// toward zero.
		if (w == 0.0) {
			return false;
		} else {
			double px = x / w;
			double py = y / w;
			double distSq;
			if ((distSq = px * px + py * py) == 0.0) {
				point.move(this.center.x, this.center.y);
				return true;
			} else {
				double inverse;
				double scale;
				if ((inverse = 1.0 / distSq) > 1.0) {
					scale = inverse - Math.sqrt(inverse * inverse - inverse);
				} else {
					scale = inverse + Math.sqrt(-inverse * inverse + inverse);
				}

				point.x = (int)(px * scale * this.radius + this.center.x);
				point.y = (int)(py * scale * this.radius + this.center.y);
				return inverse > 1.0;
			}
		}
	}
}
