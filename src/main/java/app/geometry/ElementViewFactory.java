/*
 * Maps each element type to the view object that draws it on a TextPort, overriding ViewFactory's
 * per-type factory methods. Every method wraps its argument in a new view built with the
 * constructor's port, so all views from one factory draw on the same port. Some view classes serve
 * two element types. The createView overloads are selected by the compile-time type of the
 * argument, not its runtime class.
 */
package app.geometry;

import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.TextPort;

public final class ElementViewFactory extends ViewFactory
{
    /**
     * Stored here as well as passed to super; every view created below receives this port.
     */
    private TextPort port;
    
    public ElementViewFactory(final TextPort port) {
        super(port);
        this.port = port;
    }
    
    @Override
    public final DrawableElement createForFreePoint(final FreePointElement freePointElement) {
        return new CirclePoint(freePointElement, this.port);
    }
    
    @Override
    public final DrawableElement createForLine(final LineElement lineElement) {
        // Same view class as createForSegment; HatchHandle is built from either a LineElement or a
        // SegmentElement.
        return new HatchHandle(lineElement, this.port);
    }
    
    @Override
    public final DrawableElement createForSegment(final SegmentElement segmentElement) {
        return new HatchHandle(segmentElement, this.port);
    }
    
    @Override
    public final DrawableElement createForPolygon(final TextElement textElement) {
        return new TextLabel(textElement, this.port);
    }
    
    @Override
    public final DrawableElement createForPoint(final CircleElement circleElement) {
        // CircleHandle is also returned by createForConic, for an ArrowElement.
        return new CircleHandle(circleElement, this.port);
    }
    
    @Override
    public final DrawableElement createForConic(final ArrowElement arrowElement) {
        return new CircleHandle(arrowElement, this.port);
    }
    
    @Override
    public final DrawableElement createForVector(final ConicElement2 conicElement2) {
        return new ScaleMarker(conicElement2, this.port);
    }
    
    @Override
    public final DrawableElement createView(final PGTG pgtg) {
        // One of several createView overloads; a caller holding a PGTG through a supertype
        // reference does not reach this method.
        return new ElementView3(pgtg, this.port);
    }
    
    @Override
    public final DrawableElement createForMeasure(final PGMElement pgmElement) {
        return new SimpleElementView(pgmElement, this.port);
    }
    
    @Override
    public final DrawableElement createForTransform(final PolygonElement2 polygonElement2) {
        return new ElementView(polygonElement2, this.port);
    }
    
    @Override
    public final DrawableElement createView(final BasisPG basisPG) {
        return new ElementHandler(basisPG, this.port);
    }
    
    @Override
    public final DrawableElement createView(final DistanceMeasure distanceMeasure) {
        return new SimpleScaleMarker(distanceMeasure, this.port);
    }
    
    @Override
    public final DrawableElement createView(final AlphaLabel alphaLabel) {
        return new ArrowDecoration(alphaLabel, this.port);
    }
    
    @Override
    public final DrawableElement createForText(final ConnectedElement connectedElement) {
        return new ArcMarker(connectedElement, this.port);
    }
    
    @Override
    public final DrawableElement createForArc(final PolyElement polyElement) {
        return new PolygonMarker(polyElement, this.port);
    }
    
    @Override
    public final DrawableElement createView(final TextValue textValue) {
        return new PolygonElement(textValue, this.port);
    }
    
    @Override
    public final DrawableElement createForCircle(final LocusSettings locusSettings) {
        return new LocusView(locusSettings, this.port);
    }
    
    @Override
    public final DrawableElement visitValueElement(final ValueElement editableElement) {
        // Wraps a ValueElement in an ElementEdit bound to the same port.
        return new ElementEdit(editableElement, this.port);
    }
    
    @Override
    public final DrawableElement create(final DockableElement2 genericElement) {
        return new GenericElementView(genericElement, this.port);
    }
}
