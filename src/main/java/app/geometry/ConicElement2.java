package app.geometry;

import de.telnetec.math.Complex;

/**
 * A number element: a complex value computed by its algorithm (distance, angle, area, or a plain
 * value). Other elements may take their colour hue from it (see PGElement.colorController).
 */
public class ConicElement2 extends ConstructionElement {
    /**
     * The value of this element. Algorithms write their result straight into it.
     */
    public Complex value = new Complex();

    /**
     * The hue used when this element controls another element's colour: the real part of the
     * value, read as the fraction of a full turn of the colour circle.
     */
    public double getHue() {
        return value.re;
    }

    /**
     * In a formula the element stands for a copy of its value, so "d+d2" adds two distances and
     * operators that change numbers in place leave the element alone.
     */
    public Value getOwner() {
        return new Complex(value);
    }

    public String getDescriptor(GeometryFormatter formatter) {
        StringBuffer sb = new StringBuffer(30);
        GeometryFormatter.appendComplexValue(sb, value);
        return sb.toString();
    }

    /**
     * The value is saved and restored with the other computed coordinates when the kernel tries
     * out moves.
     */
    public void attachTo(CurveTool tool) {
        tool.attach(value);
    }

    public void detachFrom(CurveTool tool) {
        tool.detach(value);
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createForVector(this);
    }
}
