package app.geometry;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.HyperbolicPort;

/**
 * Builds hyperbolic views. When port.inverted is set, points get line views, and lines and
 * segments get point views.
 */
public final class HyperbolicElementFactory extends ViewFactory {
	private HyperbolicPort port;

	public HyperbolicElementFactory(HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	public final DrawableElement createPointView(FreePointElement point) {
		return this.port.inverted ? new HyperbolicLineElement(point, this.port) : new HyperbolicPointElement(point, this.port);
	}

	public final DrawableElement createLineView(LineElement line) {
		return this.port.inverted ? new HyperbolicPointElement(line, this.port) : new HyperbolicLineElement(line, this.port);
	}

	public final DrawableElement createSegmentView(SegmentElement segment) {
		return this.port.inverted ? new HyperbolicPointElement(segment, this.port) : new HyperbolicLineElement(segment, this.port);
	}

	public final DrawableElement createArcElement(ArrowElement arrow) {
		return new HyperbolicArrowElement(arrow, this.port);
	}

	public final DrawableElement createCircleView(CircleElement circle) {
		return new HyperbolicConicElement(circle, this.port);
	}

	public final DrawableElement createTextView(TextElement text) {
		// Returns null for text in inverted mode, and so does createPolygonView; callers must
		// handle null.
		return this.port.inverted ? null : new HyperbolicTextElement(text, this.port);
	}

	public final DrawableElement createLocusView(LocusSettings locus) {
		return new HyperbolicCircle(locus, this.port);
	}

	public final DrawableElement createPolyView(PolyElement polyElement) {
		return new HyperbolicPolygon(polyElement, this.port);
	}

	public final DrawableElement createPGMView(PGMElement pgmElement) {
		return new ElementPort(pgmElement, this.port);
	}

	public final DrawableElement createPolygonView(PolygonElement2 polygonElement) {
		return this.port.inverted ? null : new HyperbolicPolygon2(polygonElement, this.port);
	}
}
