/*
 * Distance element that renders its value as text through a GeometryFormatter and hands itself to
 * a ViewFactory to get its drawable view.
 */
package app.geometry;

public final class DistanceMeasure extends ConicElement2 {
    public final String formatDistance(GeometryFormatter formatter) {
        StringBuffer buffer = new StringBuffer(30);
        formatter.appendDistance(buffer, this.value);
        return buffer.toString();
    }

    public final String getTypeName() {
        return "dist";
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createView(this);
    }
}
