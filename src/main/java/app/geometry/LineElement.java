/*
 * Line element that exposes attributes and formula properties. Its attribute list is the shared
 * Point2 entries plus five of its own, whose ordinals 12 to 16 read and write appearance fields in
 * visitWith and evaluate. Named properties (size, homog/val, slope, angle) are computed in
 * fillProperty from coords2 after undoing the construction's transform. applyProperty writes them
 * back, moving free lines or lines through a point with kernel.moveElement. scratchVec is scratch
 * space shared by these methods, and cachedVec is reused by getReplacement and getOwner.
 */
package app.geometry;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class LineElement extends Point2 {
    public LineElement() {
        new Complex();
        // scratchVec is overwritten by each property method, so its contents only hold until the
        // next call.
        this.scratchVec = new Vec();
    }

    /**
     * The fourth constructor argument of each descriptor matches a case (12 to 16) of the ordinal
     * switches below.
     */
    public static final AbstractAttribute TYPE_POINT_A = new IntRangeParameter(1, 2, 0, 12, 0, 16);
    public static final AbstractAttribute TYPE_POINT_B = new IntRangeParameter(1, 2, 1, 13, 0, 25);
    public static final AbstractAttribute TYPE_ANGLE = new NodeVisitable(1, 2, 2, 14);
    public static final AbstractAttribute TYPE_SLOPE = new NodeVisitable(1, 2, 3, 15);
    public static final AbstractAttribute TYPE_VALUE = new NodeVisitable(1, 2, 4, 16);
    /**
     * Static list returned by listChildren; every line shares it, and the static block fills it
     * once.
     */
    private static java.util.Vector elementTypes = new java.util.Vector();
    public Vec cachedVec;
    public Vec scratchVec;

    static {
        // Order: shared Point2 entries, then point A, the default line style, point B, angle,
        // slope and value.
        elementTypes.addAll(Point2.sharedElements);
        elementTypes.add(TYPE_POINT_A);
        elementTypes.add(DEFAULT_LINE_STYLE);
        elementTypes.add(TYPE_POINT_B);
        elementTypes.add(TYPE_ANGLE);
        elementTypes.add(TYPE_SLOPE);
        elementTypes.add(TYPE_VALUE);
    }

    /**
     * Returns the shared static vector itself, not a copy.
     */
    public final java.util.Vector listChildren() {
        return elementTypes;
    }

    public final void visitWith(AbstractAttribute attribute, ValueConverter converter) throws ParseFailure, EvalError {
        // The style update happens before any attribute is written.
        this.construction.updateStyle();
        switch (attribute.ordinal) {
            case 12:
                this.appearance.height = converter.asInt();
                break;
            case 13:
                this.appearance.level = converter.asInt();
                break;
            case 14:
                this.appearance.highlighted = converter.asBoolean();
                break;
            case 15:
                this.appearance.dashed = converter.asBoolean();
                break;
            case 16:
                this.appearance.hidden = converter.asBoolean();
                break;
            default:
                // Ordinals other than 12 to 16 are handled by Point2.
                super.visitWith(attribute, converter);
        }

    }

    public final Object evaluate(AbstractAttribute attribute, GeometryFormatter formatter) throws EvalError {
        switch (attribute.ordinal) {
            case 12:
                return new Integer(this.appearance.height);
            case 13:
                return new Integer(this.appearance.level);
            case 14:
                return PGElement.toBoolean(this.appearance.highlighted);
            case 15:
                return PGElement.toBoolean(this.appearance.dashed);
            case 16:
                return PGElement.toBoolean(this.appearance.hidden);
            default:
                return super.evaluate(attribute, formatter);
        }
    }

    public Vec getStartVec() {
        // Center of a Directed construction, otherwise Vec.ZERO.
        return (Vec) (this.construction instanceof Directed ? ((Directed) this.construction).getCenter() : Vec.ZERO);
    }

    public Vec getEndVec() {
        return (Vec) (this.construction instanceof Directed ? ((Directed) this.construction).getDirection() : Vec.ZERO);
    }

    public String getDescriptor(GeometryFormatter geometryFormatter) {

        // Suppressed coordinates print as "_" instead of the formatted line.
        if (this.coordsSuppressed) {
            return "_";
        }
        StringBuffer sb = new StringBuffer(40);
        geometryFormatter.appendLine(sb, this.coords2);
        return sb.toString();
    }

    public String getTypeLetter() {
        return "l";
    }


    /**
     * "homog" and "val" both map to property 2. "size" maps to 27, "slope" to 7 and "angle" to 12;
     * any other name goes to the superclass.
     */
    public final int getPropertyId(String name) {
        if (name.equals("size")) {
            return 27;
        } else if (name.equals("homog")) {
            return 2;
        } else if (name.equals("val")) {
            return 2;
        } else if (name.equals("slope")) {
            return 7;
        } else {
            return name.equals("angle") ? 12 : super.getPropertyId(name);
        }
    }

    /**
     * Copies coords2, applies the inverse end transform and negates the second component pair. It
     * returns scratchVec itself, so the next write to scratchVec changes the result.
     */
    private Vec getTransformedVec() {
        this.scratchVec.assign(this.coords2);
        if (this.construction.getTransform() != null) {
            this.construction.getTransform().inverseTransformEndVec(this.scratchVec);
            this.scratchVec.re2 = -this.scratchVec.re2;
            this.scratchVec.im2 = -this.scratchVec.im2;
        }

        return this.scratchVec;
    }

    /**
     * Applies the start transform, then negates the second pair. applyTransform runs the same
     * steps in reverse order using the inverse transform.
     */
    private void applyInverse(Vec vec) {
        if (this.construction.getTransform() != null) {
            this.construction.getTransform().transformStartVec(vec);
            vec.re2 = -vec.re2;
            vec.im2 = -vec.im2;
        }

    }

    private void applyTransform(Vec vec) {
        if (this.construction.getTransform() != null) {
            vec.re2 = -vec.re2;
            vec.im2 = -vec.im2;
            this.construction.getTransform().inverseTransformStartVec(vec);
        }

    }

    public final void fillProperty(int property, ValueNode node) {
        GeoList list;
        Complex complex;

        switch (property) {
            case 2:
                // Property 2: the transformed vector, normalized, becomes a GeoList with flags 2.
                node.result = new GeoList();
                list = (GeoList) node.result;
                this.scratchVec.assign(this.getTransformedVec());
                this.scratchVec.normalize();
                list.setFromVec(this.scratchVec);
                list.flags = 2;
                break;
            case 7:
                node.result = node.newComplex();
                complex = (Complex) node.result;
                this.scratchVec.assign(this.getTransformedVec());
                // Slope is the (re1, im1) pair divided by the (re2, im2) pair. Example: re1 2, re2
                // 4, imaginary parts 0 give 0.5.
                complex.setComponents(this.scratchVec.re1, this.scratchVec.im1);
                complex.divideByComponents(this.scratchVec.re2, this.scratchVec.im2);
                break;
            case 12:
                node.result = node.newComplex();
                complex = (Complex) node.result;
                this.scratchVec.assign(this.getTransformedVec());
                // Negates the second pair back, undoing the flip in getTransformedVec, before the
                // bilinear evaluation against Vec.REFERENCE_LINE.
                this.scratchVec.re2 = -this.scratchVec.re2;
                this.scratchVec.im2 = -this.scratchVec.im2;
                this.construction.getStyle().evaluateBilinear(this.scratchVec, Vec.REFERENCE_LINE, complex);
                break;
            case 27:
                node.result = node.newComplex();
                (complex = (Complex) node.result).setReal(this.appearance.height);
                break;
            default:
                super.fillProperty(property, node);
        }
    }

    public final Value getReplacement() {
        // cachedVec is created once and reused, so each call rewrites the same object. The second
        // pair is negated back and the tag is set to 2.
        if (this.cachedVec == null) {
            this.cachedVec = new Vec();
        }

        this.scratchVec.assign(this.getTransformedVec());
        this.cachedVec.assign(this.scratchVec);
        this.cachedVec.re2 = -this.cachedVec.re2;
        this.cachedVec.im2 = -this.cachedVec.im2;
        this.cachedVec.tag = 2;
        return this.cachedVec.asVector();
    }


    public final Value getOwner() {
        if (this.cachedVec == null) {
            this.cachedVec = new Vec();
        }

        this.scratchVec.assign(this.getTransformedVec());
        this.cachedVec.assign(this.scratchVec);
        this.cachedVec.re2 = -this.cachedVec.re2;
        this.cachedVec.im2 = -this.cachedVec.im2;
        this.cachedVec.tag = 2;
        return this.cachedVec.asVector();
    }

    public final void applyProperty(int property, Value value, Construction kernel) {
        switch (property) {
            case 1:
            case 2:
                // Only a free line accepts a list of kind 14, and only if that list converts to a
                // triangle. Otherwise nothing changes.
                if (value != null && this.construction instanceof FreeLine && value.getKind() == 14) {
                    Vec triangle;
                    if ((triangle = ((GeoList) value).asTriangle()) == null) {
                        return;
                    }

                    // The second pair is negated here; applyTransform negates it again before the
                    // inverse transform.
                    this.scratchVec.set(triangle.re1, triangle.im1, -triangle.re2, -triangle.im2, triangle.re3, triangle.im3);
                    this.applyTransform(this.scratchVec);
                    this.scratchVec.normalize();
                    kernel.moveElement(this, this.scratchVec);
                }

                // Unsupported constructions or value kinds are ignored without error.
                return;
            case 7:
                // Only a Through line accepts a slope of kind 2. The source point is
                // inverse-transformed and unitized first.
                if (value != null && this.construction instanceof Through && value.getKind() == 2) {
                    this.scratchVec.assign(((Through) this.construction).sourcePoint.coords2);
                    this.applyInverse(this.scratchVec);
                    this.scratchVec.unitizeThird();
                    Complex slope = (Complex) value;
                    // Example with real parts only: a source point with re1 3 and re2 2 plus slope
                    // 0.5 gives re1 2 and re2 2.5; the third pair is kept.
                    this.scratchVec.set(this.scratchVec.re1 - 1.0D, this.scratchVec.im1, this.scratchVec.re2 + slope.re, this.scratchVec.im2 + slope.im, this.scratchVec.re3, this.scratchVec.im3);
                    this.applyTransform(this.scratchVec);
                    this.scratchVec.normalize();
                    kernel.moveElement(this, this.scratchVec);
                }

                return;
            case 27:
                // A kind-2 value is truncated to an int and clamped to 0..20. Example: 25.7
                // becomes 20, and -3 becomes 0.
                if (value.getKind() == 2) {
                    int requested;
                    requested = (int) ((Complex) value).re;
                    int clamped = Math.min(Math.max(requested, 0), 20);
                    this.appearance.height = clamped;
                }

                return;
            default:
                super.applyProperty(property, value, kernel);
        }
    }

    public DrawableElement acceptVisitor(ViewFactory visitor) {
        return visitor.createForLine((LineElement) this);
    }

    public final void applyList(GeoList list, Construction kernel) {
        // A list goes through property 1, which shares the handling of property 2.
        this.applyProperty(1, list, kernel);
    }
}
