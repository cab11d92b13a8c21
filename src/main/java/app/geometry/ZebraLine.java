/*
 * Draws a stroke as a polyline whose segments alternate between near-white and near-black;
 * subclasses can change the colours by overriding colorFor.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

public class ZebraLine extends StrokePainter {

    private static final Color lightColor
                               = ColorUtil.rgb(240, 240, 240);

    private static final Color darkColor = ColorUtil.rgb(15, 15, 15);

    public void drawZebra(final Graphics g, final ViewPort port,
                                      final ObjectList stroke) {
        final Iterator i = pointsOf(stroke);
        if (!i.hasNext()) return;

        boolean state = true;
        StrokePoint p = (StrokePoint) i.next();
        int oldX = p.x, oldY = p.y;

        while (i.hasNext()) {
            p = (StrokePoint) i.next();
            // The state flips before each segment, so the first is dark: four points give dark,
            // light, dark. Empty or one-point strokes draw nothing.
            state = !state;
            g.setColor(colorFor(state));
            g.drawLine(oldX, oldY, p.x, p.y);
            oldX = p.x;
            oldY = p.y;
        }
    }

    public Color colorFor(final boolean state) {
        if (state) return lightColor;
        return darkColor;
    }

    public final Iterator pointsOf(final ObjectList elements) {
        return elements.iterator();
    }

}
