/*
 * Recomputes the per-point arrays baseT and offsets from a vector of Point4 values, according to
 * mode 3, 4 or 5. The arrays are reallocated only when the point count changes. All work is
 * skipped when the arrays were kept and the style size equals lastZoom.
 */
package app.geometry;

import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public final class PathParamUpdater extends StrokePainter {
	/**
	 * Recomputes the per-point parameters for the current mode.
	 */
	public final void onPrepare() {
		double spacing = ((EuclideanPort)this.host.getContext()).transform.scale;

		tailCount = points.size();
		valid = true;

		// A changed point count reallocates all six arrays and forces recomputation, since their
		// old contents no longer line up with the points.
		if (pointTotal != tailCount) {
			pointTotal = tailCount;
			pointCount = pointTotal;

			baseT = new double[pointCount];
			offsets = new double[pointCount];
			xs = new double[pointCount];
			ys = new double[pointCount];
			xPoints = new int[pointCount];
			yPoints = new int[pointCount];
			valid = false;
		}

		StyleAttributes attributes = this.host.getStyle();
		// Style width is scaled so that a width of 15 gives size 1.
		double size = attributes.width / 15.0;

		// nothing to do if the arrays were kept and the size is unchanged
		if (valid && size == this.lastZoom) {
			return;
		}

		// Projects each point onto the last point. For example, last point (2,0) and point (1,1)
		// give baseT = 1 - 2/4 = 0.5 and perpendicular part nx = 2, so the offset is 2/4 * size.
		if (mode == 3) {
			double pathX = ((Point4)points.lastElement()).x;
			double pathY = ((Point4)points.lastElement()).y;
			double distanceSq = pathX * pathX + pathY * pathY;

			for (int i = 0; i < pointCount; i++) {
				double x = ((Point4)points.elementAt(i)).x;
				double y = ((Point4)points.elementAt(i)).y;
				this.baseT[i] = 1.0 - (x * pathX + y * pathY)
						/ distanceSq;
				// component perpendicular to the last point
				double nx = -x * pathY + y * pathX;
				this.offsets[i] = nx / distanceSq * size;

				// While the host is showing, the offset is instead normalized by the distance and
				// scaled by twice the width; nx 2 over distance 2 with width 15 gives 30.
				if (this.host.isShowing()) {
					this.offsets[i] = nx / Math.sqrt(distanceSq) * 2 * attributes.width;
				}
			}
		}

		if (mode == 4) {
			for (int i = 0; i < pointCount; i++) {
				// Uses the raw coordinates, scaled by the Euclidean view's transform scale.
				baseT[i] = ((Point4)points.elementAt(i)).x * spacing;
				offsets[i] = ((Point4)points.elementAt(i)).y * spacing;
			}
		}

		if (mode == 5) {
			for (int i = 0; i < pointCount; i++) {
				baseT[i] = ((Point4)points.elementAt(i)).x;
				// Maps x in 0..1 onto 1 - size .. 1. With width 30, size is 2, so x = 0.5 gives 1
				// - 2 + 1 = 0.
				baseT[i] = 1.0 - size + size * baseT[i];
				offsets[i] = ((Point4)points.elementAt(i)).y;
			}
		}
	}

	private boolean valid = false;

	// the points to draw
	public Vector points;

	public double lastZoom = 0;
}
