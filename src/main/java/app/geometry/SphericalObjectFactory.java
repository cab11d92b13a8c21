/*
 * Chooses the drawable for each kind of element in a spherical port. Points get a
 * SphericalArrowLine, and lines and segments share SphericalPortHandler. The remaining four kinds
 * fall back to the inherited createDefault.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public final class SphericalObjectFactory extends ElementFactory
{

    /**
     * Kept with its SphericalPort type, so the spherical drawables receive the port without a
     * cast.
     */
    private SphericalPort port;
    public SphericalObjectFactory(SphericalPort port) {
        super(port);
        this.port = port;
    }
    public final DrawableElement createForPoint(Point2 point) {
        return new SphericalArrowLine(point, port);
    }
    public final DrawableElement createForLine(LineElement line) {
        return new SphericalPortHandler(line, port);
    }
    public final DrawableElement createForSegment(SegmentElement ray) {
        return new SphericalPortHandler(ray, port);
    }
    /**
     * The argument is cast to PGElement because createDefault takes the generic element.
     */
    public final DrawableElement createForPolygon(TextElement text) {
        return createDefault((PGElement) text);
    }
    public final DrawableElement createForText(ConnectedElement connected) {
        return createDefault((PGElement) connected);
    }
    public final DrawableElement createForArc(PolyElement points) {
        return createDefault((PGElement) points);
    }
    public final DrawableElement createForTransform(PolygonElement2 polygon) {
        return createDefault((PGElement) polygon);
    }
}
