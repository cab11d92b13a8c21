/*
 * Holds width and height bit counts, each with a scale of 2^(bits-1), exposed through two shared
 * attributes. evaluate and visitWith dispatch on ordinal 56 for width and 57 for height; both
 * counts start at 1 bit with scale 1.
 */
package app.geometry;

import java.util.Vector;

public class WidthHeightElement extends TimedJob implements TreeNode {

    /**
     * Only visitWith and the setters refresh the matching scale, so assigning these public fields
     * directly leaves it stale.
     */
    public int widthBits = 1;
    public int heightBits = 1;
    public double widthScale = 1;
    public double heightScale = 1;

    public static final AbstractAttribute WIDTH_PROPERTY =
        new IntRangeParameter(4, 0, 0, 56, 1, 9);

    public static final AbstractAttribute HEIGHT_PROPERTY =
        new IntRangeParameter(4, 0, 1, 57, 1, 9);

    /**
     * listChildren returns this static Vector itself, so a change made through one instance is
     * seen by all.
     */
    public static Vector properties = new Vector();

    static {
        properties.add(WIDTH_PROPERTY);
        properties.add(HEIGHT_PROPERTY);
    }

    public final Vector listChildren() {
        return properties;
    }

    public final Object evaluate(AbstractAttribute p,
                                 GeometryFormatter gf) throws EvalError {
        switch (p.ordinal) {
        case 56:
            return new Integer(widthBits);

        case 57:
            return new Integer(heightBits);

        }
        throw new EvalError(this, p, null);
    }

    public final void visitWith(AbstractAttribute p,
                                ValueConverter valueInterpreter)
        throws ParseFailure, EvalError {
        switch (p.ordinal) {
        case 56:
            widthBits = valueInterpreter.asInt();
            // Examples: 4 bits give scale 8, 1 bit gives 1, and 0 bits give 0.5.
            widthScale = Math.pow(2, widthBits - 1);
            return;
        case 57:
            heightBits = valueInterpreter.asInt();
            heightScale = Math.pow(2, heightBits - 1);
            return;

        }
        throw new EvalError(this, p, valueInterpreter);
    }

    public final void setWidthBits(int bits) {
        widthBits = bits;
        widthScale = Math.pow(2, widthBits - 1);
    }

    public final void setHeightBits(int bits) {
        heightBits = bits;
        heightScale = Math.pow(2, heightBits - 1);
    }

    public void execute() {
    }

    public final void cancel() {

    }

    public final TreeNode[] getChildren() {
        return NO_CHILDREN;
    }

    private static final TreeNode[] NO_CHILDREN = new TreeNode[0];

}
