/*
 * Recognises a stroke as a straight line and builds the matching edge. getParamCount scores the
 * stroke, and execute creates or reuses points at its two ends, joins them with a new line
 * element, and registers it with the owner and the construction.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;

public final class LineTool extends StrokeAnalyzer {

    private static final AnalysisResult[] tools = {
        new SegmentDistiller(),
    };

    private AbstractGraphAlgorithm owner;

    public LineTool(final AbstractGraphAlgorithm lm) { this.owner = lm; }

    public final AnalysisResult[] getArgTypes() { return tools; }

    public final int getParamCount() {
        final SegmentList l = SegmentDistiller.segmentsOf(super.context.getStroke());
        // Scores 100 only for exactly one segment with a fit error of at most 0.3; anything else
        // scores 0.
        if (l.segmentCount() != 1) return 0;
        if (l.maxError() > 0.3) return 0;
        return 100;
    }

    public final void draw(final Graphics g, final int p, final int q,
                                   final int r, final int s) {
        g.setColor(Color.blue);
        // Icon diagonal inset 6 pixels from each corner of the given box.
        g.drawLine(p + 6, q + 6, p + r - 6, q + s - 6);
    }

    public final void execute(final ConstructionKernel canvas,
                                      final ViewPort port) {
        final StrokePoint p1 = super.context.getStroke().first();
        final PGElement lovely = getOrCreateElement(port, canvas, p1.x, p1.y);
        // Both endpoints get width 5 and are inserted onto existing lines before their style is
        // refreshed.
        lovely.appearance.width = 5;
        this.owner.insertVertexOnLines(lovely);
        lovely.construction.updateStyle();

        final StrokePoint p2 = super.context.getStroke().last();
        final PGElement pomoved = getOrCreateElement(port, canvas, p2.x, p2.y);
        pomoved.appearance.width = 5;
        this.owner.insertVertexOnLines(pomoved);
        pomoved.construction.updateStyle();
        final PGElement newedge = joinElements(canvas, lovely, pomoved);
        newedge.startScribbleAnimation(super.context.getScribble(), canvas);

        newedge.appearance.highlighted = true;
        this.owner.addEdge((LineElement) newedge);

        canvas.construction.addElement(newedge);
        ConstructionKernel.eventBus.fire(canvas);
        canvas.changeTracker.flush();
    }

}
