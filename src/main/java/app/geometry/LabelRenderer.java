/*
 * Keeps edge labels on a stack view and paints each as a short diagonal mark followed by its text
 * in black.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics2D;

public final class LabelRenderer extends StackView {

    public final void setLabel(final Edge label) {
        super.push(label);
    }

    public final Edge getLabel() {
        return (Edge) super.pop();
    }

    public final void paintItem(final Graphics2D g, final Object o,
                                final int x, final int y,
                                final int w, final int h) {
        final Edge lab = (Edge) o;

        final int iw = 2;
        // The mark uses whatever colour the graphics already has; with w 10 it runs from (x+2,y+3)
        // to (x+12,y+11), and the text starts at x+14.
        g.drawLine(x + 2, y + iw + 1, x + iw + w, y + iw + w - 1);

        g.setColor(Color.black);
        g.drawString(lab.getText(), x + w + 6 - 2, y + 12);
    }
}
