/*
 * Maps each element kind to its hyperbolic-view drawable, all bound to the same HyperbolicPort.
 * The polar flag is read on every call, so changing it affects only views created afterwards.
 * Conics, circle elements, loci, poly elements and measures get the same view class whether polar
 * is set or not.
 */
package app.geometry;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.HyperbolicPort;

/**
 * Builds hyperbolic views. When port.polar is set, points get line views, and lines and
 * segments get point views.
 */
public final class HyperbolicElementFactory extends ViewFactory {
	/**
	 * Typed as HyperbolicPort so that the polar flag can be read.
	 */
	private HyperbolicPort port;

	public HyperbolicElementFactory(HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	public final DrawableElement createForFreePoint(FreePointElement point) {
		// Under polar, a free point is drawn as a HyperbolicArrowLine.
		return this.port.polar ? new HyperbolicArrowLine(point, this.port) : new HyperbolicPointElement(point, this.port);
	}

	public final DrawableElement createForLine(LineElement line) {
		return this.port.polar ? new HyperbolicPointElement(line, this.port) : new HyperbolicArrowLine(line, this.port);
	}

	public final DrawableElement createForSegment(SegmentElement segment) {
		return this.port.polar ? new HyperbolicPointElement(segment, this.port) : new HyperbolicArrowLine(segment, this.port);
	}

	public final DrawableElement createForConic(ArrowElement arrow) {
		return new HyperbolicConic(arrow, this.port);
	}

	public final DrawableElement createForPoint(CircleElement circle) {
		return new HyperbolicConicArcs(circle, this.port);
	}

	public final DrawableElement createForPolygon(TextElement text) {
		// Returns null for text in polar mode, and so does createForTransform; callers must
		// handle null.
		return this.port.polar ? null : new TextLabel(text, this.port);
	}

	public final DrawableElement createForCircle(LocusSettings locus) {
		return new HyperbolicCircle(locus, this.port);
	}

	public final DrawableElement createForArc(PolyElement polyElement) {
		return new HyperbolicPolygon(polyElement, this.port);
	}

	/**
	 * Measures use the generic ElementPort view rather than a hyperbolic one.
	 */
	public final DrawableElement createForMeasure(PGMElement pgmElement) {
		return new ElementPort(pgmElement, this.port);
	}

	public final DrawableElement createForTransform(PolygonElement2 polygonElement) {
		return this.port.polar ? null : new HyperbolicPolygon2(polygonElement, this.port);
	}
}
