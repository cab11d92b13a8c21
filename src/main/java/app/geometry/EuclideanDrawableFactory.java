/*
 * Turns each construction element into a drawable view that is bound to the same port the
 * superclass receives. Free points, lines, segments, circle elements and measures each get a
 * dedicated view class, and every other overload falls back to createDefault after casting to
 * PGElement. Parameter names do not always match parameter types, so go by the type.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.EuclideanPort;

public final class EuclideanDrawableFactory extends EuclideanHandlerFactory {
	/**
	 * The port is kept here as well as passed to super, because each dedicated view is built with
	 * it.
	 */
	private EuclideanPort port;

	/**
	 * creates the factory for the given port.
	 * 
	 * @param port
	 *            EuclideanPort
	 */
	public EuclideanDrawableFactory(EuclideanPort port) {
		super(port);
		this.port = port;
	}

	public final DrawableElement createForFreePoint(FreePointElement freePointElement) {
		return new ArrowEdgeView(freePointElement, port);
	}

	public final DrawableElement createForLine(LineElement lineElement) {
		return new SwitchableView(lineElement, port);
	}

	public final DrawableElement createForSegment(SegmentElement segmentElement) {
		return new SwitchableView(segmentElement, port);
	}

	/**
	 * The cast picks the createDefault that takes a PGElement, so these overloads share the
	 * superclass's default view.
	 */
	public final DrawableElement createForPolygon(TextElement polygonElement) {
		return createDefault((PGElement) polygonElement);
	}

	public final DrawableElement createForConic(ArrowElement conicElement) {
		return createDefault((PGElement) conicElement);
	}

	public final DrawableElement createForPoint(CircleElement circleElement) {
		return new ConicCircle(circleElement, port);
	}

	public final DrawableElement createForArc(PolyElement arcElement) {
		return createDefault((PGElement) arcElement);
	}

	public final DrawableElement createForText(ConnectedElement textElement) {
		return createDefault((PGElement) textElement);
	}

	public final DrawableElement createForLocus(ToggleButtonElement locusElement) {
		return createDefault((PGElement) locusElement);
	}

	public final DrawableElement createForVector(ConicElement2 vectorElement) {
		return createDefault((PGElement) vectorElement);
	}

	public final DrawableElement createForTransform(PolygonElement2 transformElement) {
		return createDefault((PGElement) transformElement);
	}

	/**
	 * Measure elements get an ElementHandle on the same port.
	 */
	public final DrawableElement createForMeasure(PGMElement measureElement) {
		return new ElementHandle(measureElement, port);
	}

}
