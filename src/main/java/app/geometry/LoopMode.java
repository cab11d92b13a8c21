package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Recognizes a loop drawn around one vertex of the current graph: a stroke that ends where it
 * began, around a box at least 30 pixels wide and high. It makes that vertex the start vertex of
 * the graph algorithm.
 */
public final class LoopMode extends StrokeAnalyzer {

    private static final AnalysisResult[] tools = { new AreaResult() };

    public final AnalysisResult[] getArgTypes() {
        return tools;
    }

    public final int getParamCount() {
        ObjectList stroke = super.context.getStroke();
        Bounds bounds = AreaResult.boundsOf(stroke);
        if (bounds == null || stroke.size() < 10)
            return 0;
        if (bounds.width() < 30 || bounds.height() < 30)
            return 0;
        // the ends at most 20 pixels apart
        return stroke.first().distanceSquared(stroke.last()) <= 400 ? 120 : 0;
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        g.drawOval(x + 4, y + 4, width - 8, height - 8);
        g.setColor(Color.red);
        g.fillOval(x + width / 2 - 3, y + height / 2 - 3, 6, 6);
    }

    public final void execute(ConstructionKernel kernel, ViewPort view) {
        AbstractGraphAlgorithm algorithm = kernel.currentScript;
        Bounds bounds = AreaResult.boundsOf(super.context.getStroke());
        if (algorithm == null || bounds == null)
            return;
        ElementWrapper inside = null;
        VertexSequence vertices = algorithm.getLocus().build();
        while (vertices.hasNext()) {
            ElementWrapper v = vertices.nextVertex();
            Point p = v.getLocation();
            if (p == null || p.x < bounds.left || p.x > bounds.right || p.y < bounds.top
                    || p.y > bounds.bottom)
                continue;
            // a loop around several vertices marks none
            if (inside != null)
                return;
            inside = v;
        }
        if (inside == null)
            return;
        algorithm.setStartVertex(inside);
        algorithm.invalidate();
        ConstructionKernel.eventBus.fire(kernel);
    }
}
