package app.geometry;

import java.util.Vector;

/**
 * The stroke being drawn in a scribble mode, with the results computed from it as its points
 * come.
 */
public final class AnalyzerContext {

    private ObjectList stroke;
    private Vector results = new Vector();
    /** The elements that were selected when the stroke began, or null. */
    public ElementStore controls;
    /** The screen point the stroke's scribble is taken relative to; null means its first point. */
    public Point4 center;

    public AnalyzerContext(ViewPort view) {
        stroke = new ObjectList(view);
    }

    /** Computes result for this stroke from now on. */
    public final void register(AnalysisResult result) {
        if (results.contains(result))
            return;
        results.addElement(result);
        result.visitValue(stroke);
        for (int i = 0; i < stroke.size(); i++)
            result.visitGroup(stroke.get(i));
    }

    public final void addPoint(StrokePoint point) {
        if (stroke.size() == 0)
            stroke.setProperty("Preselected", controls != null ? controls : new ElementStore());
        stroke.add(point);
        for (int i = 0; i < results.size(); i++)
            ((AnalysisResult) results.elementAt(i)).visitGroup(point);
    }

    public final ObjectList getStroke() {
        return stroke;
    }

    /** The number of strokes drawn into this context: 0 before the first point, then 1. */
    public final int getMode() {
        return stroke.size() == 0 ? 0 : 1;
    }

    /** The stroke as a scribble, relative to center, in world units of the stroke's view. */
    public final Scribble getScribble() {
        Scribble scribble = new Scribble();
        scribble.startStroke();
        if (stroke.size() > 0)
            stroke.transform(scribble, center);
        return scribble;
    }

    /** Gives the points of the stroke back to their pool; the context is not used afterwards. */
    public final void dispose() {
        results.removeAllElements();
        stroke.releaseAll();
    }
}
