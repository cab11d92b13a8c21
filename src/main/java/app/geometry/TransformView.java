package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * IFS element in the Euclidean port. The outline holds the screen images of the element's
 * vertices; IFSPainter does the drawing.
 */
public final class TransformView extends IFSPainter {

	public TransformView(PGElement geo, ViewPort view) {
		super(geo, view);

		this.ifsData = (PolygonElement2) geo;
		this.hits = ((PolygonElement2) this.element).pointCount;

		for (int i = 0; i < hits; i++) {
			this.view.coordinates.toScreen(ifsData.point[i], this.cursor);
			this.outline.addPoint(this.cursor.x, this.cursor.y);
		}
	}
}
