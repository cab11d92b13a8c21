package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Shows the stroke being drawn in one colour, such as the colour of the edges it will make.
 */
public final class ColorDistiller implements Distiller {

    private static final String[] NO_TAGS = new String[0];

    public Color color = Color.black;
    private AnalyzerContext context;

    public final void handle(AnalyzerContext context) {
        this.context = context;
    }

    public final String getDisplayName() {
        return "Color";
    }

    /** Needs no result of the stroke. */
    public final String[] getTags() {
        return NO_TAGS;
    }

    public final void paintBackground(Graphics g, ViewPort port) {
    }

    public final void paint(Graphics g, ViewPort port) {
        if (context == null)
            return;
        ObjectList stroke = context.getStroke();
        g.setColor(color);
        for (int i = 1; i < stroke.size(); i++) {
            StrokePoint a = stroke.get(i - 1);
            StrokePoint b = stroke.get(i);
            g.drawLine(a.x, a.y, b.x, b.y);
        }
    }
}
