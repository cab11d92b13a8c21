package app.geometry;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.SphericalPort;

/**
 * Views of the spherical port. Points are dots and lines great circles; the polar view
 * (SphericalObjectFactory) swaps the two and leaves out texts, angles and polygons. Conics handle
 * the polar view themselves.
 */
public class ElementFactory extends ViewFactory {
    private SphericalPort port;

    public ElementFactory(SphericalPort port) {
        super(port);
        this.port = port;
    }

    public DrawableElement createForPoint(Point2 point) {
        return new SphericalPortHandler(point, port);
    }

    /**
     * Segments come here too, through createForSegment.
     */
    public DrawableElement createForLine(LineElement line) {
        return new SphericalArrowLine(line, port);
    }

    public DrawableElement createForPoint(CircleElement circle) {
        return new TangentArcTool(circle, port);
    }

    public DrawableElement createForConic(ArrowElement arc) {
        return new SphericalCircle(arc, port);
    }

    public DrawableElement createForPolygon(TextElement text) {
        return new TextLabel(text, port);
    }

    public DrawableElement createForText(ConnectedElement angle) {
        return new SphericalAngleMarker(angle, port);
    }

    public DrawableElement createForArc(PolyElement polygon) {
        return new SphericalFillRegion(polygon, port);
    }

    public DrawableElement createForTransform(PolygonElement2 ifs) {
        return new PolygonShape(ifs, port);
    }

    public DrawableElement createForMeasure(PGMElement multi) {
        return new ElementEvent(multi, port);
    }
}
