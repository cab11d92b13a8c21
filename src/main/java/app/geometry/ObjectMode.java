/*
 * Scores a stroke from the shared context as a scratch-out and, when run, deletes what it crosses.
 * getParamCount measures the stroke, draw paints the tool's zigzag icon, and execute reads the
 * same stroke again to gather the hit elements, delete them and fire a repaint event.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Recognizes a scratch-out: a stroke that runs to and fro, at least four times as long as the
 * diagonal of its box. It deletes the elements it crosses.
 */
public final class ObjectMode extends StrokeAnalyzer {

    private static final AnalysisResult[] tools = { new AreaResult() };

    public final AnalysisResult[] getArgTypes() {
        return tools;
    }

    public final int getParamCount() {
        ObjectList stroke = super.context.getStroke();
        Bounds bounds = AreaResult.boundsOf(stroke);
        if (bounds == null || stroke.size() < 8)
            return 0;
        // Casts to double before multiplying so large int sizes can't overflow.
        double diagonal = Math.sqrt((double) bounds.width() * bounds.width()
                + (double) bounds.height() * bounds.height());
        if (diagonal < 10)
            return 0;
        double length = 0;
        for (int i = 1; i < stroke.size(); i++)
            length += Math.sqrt(stroke.get(i).distanceSquared(stroke.get(i - 1)));
        // Example: a 30 by 40 box has diagonal 50, so the path must be at least 200 long to score
        // 150.
        return length >= 4 * diagonal ? 150 : 0;
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.red);
        // Example: width 60 gives step 10, so the first stroke runs from x+5 to x+15, alternating
        // between top and bottom.
        int step = width / 6;
        for (int i = 0; i < 5; i++)
            g.drawLine(x + step * (i + 1) - step / 2, y + (i % 2 == 0 ? 4 : height - 4),
                    x + step * (i + 2) - step / 2, y + (i % 2 == 0 ? height - 4 : 4));
    }

    public final void execute(ConstructionKernel kernel, ViewPort view) {
        ObjectList stroke = super.context.getStroke();
        ArrayList hits = new ArrayList();
        ArrayList doomed = new ArrayList();
        for (int i = 0; i < stroke.size(); i++) {
            StrokePoint p = stroke.get(i);
            hits.clear();
            view.selectElementsAt(hits, p.x, p.y);
            for (int j = 0; j < hits.size(); j++) {
                Object element = ((DrawableElement) hits.get(j)).element;
                // Several points often hit one element; the check keeps it once.
                if (!doomed.contains(element))
                    doomed.add(element);
            }
        }
        // With no hits, nothing is deleted and no event fires.
        if (doomed.isEmpty())
            return;
        kernel.deleteElements(doomed);
        if (kernel.currentScript != null)
            kernel.currentScript.invalidate();
        ConstructionKernel.eventBus.fire(kernel);
    }
}
