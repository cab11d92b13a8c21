package app.geometry;

/**
 * A quantity of a stroke, worked out point by point as the stroke is drawn and kept on the stroke
 * under the key getKey() (see ObjectList.getProperty).
 */
public abstract class AnalysisResult {

    /** The property key under which the result is kept on the stroke. */
    public abstract String getKey();

    /** Starts the result for a new stroke. */
    public abstract void visitValue(ObjectList stroke);

    /** Takes in a point just added to the stroke. */
    public abstract void visitGroup(StrokePoint point);

    /** Works out this result for the strokes of the given context from now on. */
    public void setTransform(AnalyzerContext context) {
        if (context != null)
            context.register(this);
    }
}
