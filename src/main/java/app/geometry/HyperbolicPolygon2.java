/*
 * Painter for a polygon in a hyperbolic view. The constructor converts each polygon point to
 * screen coordinates and appends it to the outline. Handles are drawn only inside the model's
 * circle.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Point;

public final class HyperbolicPolygon2 extends IFSPainter {

	public HyperbolicPort port = null;

	public HyperbolicPolygon2(PGElement geo, ViewPort view) {
		super(geo, view);

		this.ifsData = (PolygonElement2)geo;
		this.port = (HyperbolicPort)view;

		// The hits count is the element's point count, and only that many entries of point are
		// converted.
		this.hits = ((PolygonElement2)this.element).pointCount;

		for (int i = 0; i < hits; i++) {
			this.view.coordinates.toScreen(ifsData.point[i], this.cursor);
			this.outline.addPoint(this.cursor.x, this.cursor.y);
		}
	}

	public final void drawHandleAt(Color color, Point screenPoint) {

		// draw only inside the visible circle of the model
		int ox = screenPoint.x - port.hyperModel.center.x;
		int oy = screenPoint.y - port.hyperModel.center.y;
		// Squared distances avoid a square root, and a point exactly on the boundary circle is
		// skipped. The handle itself is a one-pixel line.
		if ((ox * ox + oy * oy) < (port.hyperModel.radius * port.hyperModel.radius)) {
			offGraphics.setColor(color);
			offGraphics.drawLine(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
		}
		return;

	}
}
