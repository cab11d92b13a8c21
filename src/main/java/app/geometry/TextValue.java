package app.geometry;

/**
 * Area element: the value of an Area algorithm, shown as an area through the formatter.
 */
public final class TextValue extends ConicElement2 {

    public final String getDescriptor(GeometryFormatter formatter) {
        StringBuffer sb = new StringBuffer(30);
        formatter.appendArea(sb, this.value);
        return sb.toString();
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createView(this);
    }
}
