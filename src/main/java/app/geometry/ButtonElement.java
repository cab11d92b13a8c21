/*
 * Draws a dockable element as a push button whose caption is the prefix of the LogicButton's
 * buttonTarget text, and tests mouse hits against it. updateState copies the position from state
 * into posX and posY and measures the caption. paint then records that position in lastX and
 * lastY, so the two-argument hitTest checks the box as last drawn, while the three-argument
 * hitTest checks against the current state. The button is drawn raised when buttonInput.value is
 * false, and sunken and darker when it is true.
 */
package app.geometry;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Point;

public final class ButtonElement extends DockableElement {
    public int textWidth;
    public int lastX;
    public int lastY;
    public int posX;
    public int posY;

    public final int getLayer() {
        return 3;
    }

    public ButtonElement(PGElement geo, ViewPort v) {
        super(geo, v);
        new Point();
        textWidth = 0;
        lastX = 0;
        lastY = 0;
        posX = 0;
        posY = 0;
    }

    public final void updateState() {
        posX = (int) state.x;
        posY = (int) state.y;
        // The width is measured here as well as in paint, so getSize is right before the first
        // paint.
        textWidth = FontCache.textMetrics.stringWidth(((LogicButton) element.construction).buttonTarget.prefix);
        super.updateState();
    }

    public final int getSize() {
        return textWidth;
    }

    public final Renderer getRenderContext() {
        return view.tertiaryAxis;
    }

    public final void paint(Graphics g) {
        TextElement ne = ((LogicButton) element.construction).buttonTarget;
        lastX = posX;
        lastY = posY;
        textWidth = FontCache.textMetrics.stringWidth(ne.prefix);
        if (!((LogicButton) element.construction).buttonInput.value) {
            g.setColor(fillColor());
            // The face spans from 5 px left of the text to 5 px right of it, and from 16 px above
            // the baseline to 5 px below it; with posX 100 and textWidth 40, it covers x from 95
            // to 145.
            g.fillRect(posX - 5, posY - 16, textWidth + 10, 21);
            g.draw3DRect(posX - 5, posY - 16, textWidth + 10, 21, true);
            g.draw3DRect(posX - 6, posY - 17, textWidth + 12, 23, true);
        } else {
            g.setColor(fillColor().darker());
            g.fillRect(posX - 5, posY - 16, textWidth + 10, 21);
            g.draw3DRect(posX - 5, posY - 16, textWidth + 10, 21, false);
            g.draw3DRect(posX - 6, posY - 17, textWidth + 12, 23, false);
        }
        // The outer outline takes the highlight colour while the element is marked changed, and
        // the label colour otherwise.
        g.setColor(((PGElement) element).changed ? getHighlightColor()
                : view.style.labelColor);
        g.drawRect(posX - 7, posY - 18, textWidth + 14, 25);
        g.setFont(FontCache.textFont);
        g.setColor(view.style.labelColor);
        g.drawString(ne.prefix, posX, posY);
        g.setFont(FontCache.labelFont);
    }

    public final boolean hitTest(int x, int y, boolean strict) {
        // A point hits if it is within textWidth+3 of state.x on the side given by the sign of
        // textWidth, and within the ascent above or the descent below the baseline, with 3 px of
        // slack either way.
        if (Math.abs((x - state.x)) < Math.abs(textWidth + 3)
                && (x - state.x) * textWidth >= 0
                && (y - state.y - 3.0) < FontCache.textDescent
                && (state.y - y - 3.0) < FontCache.textAscent)
            return true;
        return false;
    }

    public final boolean isHit(int x, int y) {
        return hitTest(x, y, true);
    }

    public final boolean hitTest(int x, int y) {
        // The offsets match the outermost rectangle drawn in paint, at (posX-7, posY-18) with size
        // textWidth+14 by 25; with lastX 100 and textWidth 40, x from 94 to 146 hits.
        int xl = x - lastX + 7;
        int yl = y - lastY + 18;
        if (xl > 0 && xl < textWidth + 14 && yl > 0 && yl < 25)
            return true;
        return false;
    }

}
