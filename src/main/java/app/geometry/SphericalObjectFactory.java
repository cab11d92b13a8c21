package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public final class SphericalObjectFactory extends ElementFactory
{

    private SphericalPort port;
    public SphericalObjectFactory(SphericalPort port) {
        super(port);
        this.port = port;
    }
    public final DrawableElement create(Point2 point) {
        return new SphericalPointElement(point, port);
    }
    public final DrawableElement create(LineElement line) {
        // Lines and rays share the same handler type.
        return new SphericalPortHandler(line, port);
    }
    public final DrawableElement create(SegmentElement ray) {
        return new SphericalPortHandler(ray, port);
    }
    public final DrawableElement create(TextElement text) {
        // These types get no spherical-specific element, and the cast routes them to the general
        // PGElement overload.
        return create((PGElement) text);
    }
    public final DrawableElement create(ConnectedElement connected) {
        return create((PGElement) connected);
    }
    public final DrawableElement create(PointList points) {
        return create((PGElement) points);
    }
    public final DrawableElement create(PolygonElement2 polygon) {
        return create((PGElement) polygon);
    }
}
