package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

/**
 * Builds the view of an element for one port. Each element's acceptVisitor calls the method for
 * its own type here (double dispatch), and the port's factory overrides the methods of the types
 * it draws. A method that is not overridden hands the element on as its superclass type, and the
 * last step, createDefault, gives null: the port then shows no view for the element.
 */
public abstract class ViewFactory {
    /**
     * The port every view made by this factory belongs to.
     */
    public final ViewPort viewPort;

    public ViewFactory(ViewPort port) {
        this.viewPort = port;
    }

    public DrawableElement createDefault(PGElement element) {
        return null;
    }

    public DrawableElement createForPoint(Point2 point) {
        return createDefault(point);
    }

    public DrawableElement createForFreePoint(FreePointElement point) {
        return createForPoint((Point2) point);
    }

    public DrawableElement createForLine(LineElement line) {
        return createDefault(line);
    }

    public DrawableElement createForSegment(SegmentElement segment) {
        return createForLine((LineElement) segment);
    }

    public DrawableElement createForPoint(CircleElement circle) {
        return createDefault(circle);
    }

    public DrawableElement createForConic(ArrowElement arc) {
        return createForPoint((CircleElement) arc);
    }

    public DrawableElement createForPolygon(TextElement text) {
        return createDefault(text);
    }

    public DrawableElement createForText(ConnectedElement angle) {
        return createDefault(angle);
    }

    public DrawableElement createForArc(PolyElement polygon) {
        return createDefault(polygon);
    }

    public DrawableElement createForCircle(LocusSettings locus) {
        return createDefault(locus);
    }

    public DrawableElement create(VisitableNode node) {
        return createForCircle((LocusSettings) node);
    }

    public DrawableElement createForLocus(ToggleButtonElement button) {
        return createDefault(button);
    }

    public DrawableElement createForVector(ConicElement2 measure) {
        return createDefault(measure);
    }

    public DrawableElement createView(DistanceMeasure distance) {
        return createForVector((ConicElement2) distance);
    }

    public DrawableElement createView(AlphaLabel angle) {
        return createForVector((ConicElement2) angle);
    }

    public DrawableElement createView(TextValue area) {
        return createForVector((ConicElement2) area);
    }

    public DrawableElement createForTransform(PolygonElement2 ifs) {
        return createDefault(ifs);
    }

    public DrawableElement createForMeasure(PGMElement multi) {
        return createDefault(multi);
    }

    public DrawableElement createView(PGTG pgtg) {
        return createDefault(pgtg);
    }

    public DrawableElement createView(BasisPG basis) {
        return createDefault(basis);
    }

    public DrawableElement visitValueElement(ValueElement value) {
        return createDefault(value);
    }

    public DrawableElement create(DockableElement2 element) {
        return createDefault(element);
    }

    public DrawableElement visitAffineShape(AffineShape shape) {
        return createDefault(shape);
    }

    public DrawableElement visit(CurveElement curve) {
        return createDefault(curve);
    }
}
