/*
 * Outputs the negation of its input's visibility and draws an inverter: input and output stubs, a
 * doubled bar and curved body, and a dot at the output.
 */
package de.telnetec.algorithms;

import app.geometry.FontCache;
import app.geometry.ToggleWidget;
import app.geometry.ViewPort;

import java.awt.Graphics;

public class LogicNot extends ToggleWidget {

    /**
     * updateVisibility must run first, as visible is read right after it.
     */
    public final void reset() {
        updateVisibility();
        shape.setValue(!visible);
    }

    public final void drawBackground(Graphics g, int drawX, int drawY, ViewPort viewport) {
        drawX -= 3;
        g.setFont(FontCache.tiny2Font);
        g.drawLine(drawX + 27, drawY + 15, drawX + 24, drawY + 15);
        g.drawLine(drawX + 36, drawY + 15, drawX + 39, drawY + 15);
        g.drawLine(drawX + 27, drawY + 7, drawX + 27, drawY + 23);
        g.drawLine(drawX + 28, drawY + 7, drawX + 28, drawY + 23);
        g.drawArc(drawX + 20, drawY + 7, 16, 16, 0, 90);
        g.drawArc(drawX + 20, drawY + 7, 16, 16, 0, -90);
        g.drawArc(drawX + 21, drawY + 8, 14, 14, 0, 90);
        g.drawArc(drawX + 21, drawY + 8, 14, 14, 0, -90);
        // The dot is filled and outlined in the same 4-pixel box centred at (drawX+35, drawY+15).
        g.fillOval(drawX + 33,drawY + 13,4,4);
        g.drawOval(drawX + 33,drawY + 13,4,4);
    }
}
