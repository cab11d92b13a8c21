/*
 * Polygon painter for a spherical view. The constructor converts each polygon point to screen
 * outline coordinates through the sphere model. updateState marks the shape dirty and recomputes
 * selectability.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public final class PolygonShape extends IFSPainter {

	public PolygonShape(PGElement geo, SphericalPort view) {
		super(geo, view);

		this.ifsData = (PolygonElement2)geo;
		this.hits = ifsData.pointCount;

		for (int i = 0; i < hits; i++) {
			((SphericalPort)this.view).sphereModel.toScreen(this.ifsData.point[i], this.cursor);
			this.outline.addPoint(this.cursor.x, this.cursor.y);
		}
	}

	public final void updateState() {
        dirty = true;
        this.selectable = element.visible && (element.movable || ((ViewPort)this.view).enabled);
	}

}
