package app.geometry;

/**
 * The bounding box of a stroke, kept on it under the key "Area".
 */
public final class AreaResult extends AnalysisResult {
    private Bounds bounds;

    public final String getKey() {
        return "Area";
    }

    public final void visitValue(ObjectList stroke) {
        bounds = new Bounds();
        stroke.setProperty("Area", bounds);
    }

    public final void visitGroup(StrokePoint point) {
        bounds.add(point.x, point.y);
    }

    public static final Bounds boundsOf(ObjectList stroke) {
        return (Bounds) stroke.getProperty("Area");
    }
}
