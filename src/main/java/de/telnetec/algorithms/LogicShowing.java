/*
 * Outputs whether its input is visible and draws a right-pointing arrow from x+27 to x+38 with two
 * short head strokes.
 */
package de.telnetec.algorithms;

import app.geometry.ToggleWidget;
import app.geometry.ViewPort;

import java.awt.Graphics;

public class LogicShowing extends ToggleWidget {

    public final void reset() {
        updateVisibility();
        shape.setValue(visible);
    }

    public final void drawBackground(Graphics g, int drawX, int drawY, ViewPort viewport) {
        drawX-=3;
        g.drawLine(drawX+27,drawY+15,drawX+38,drawY+15);
        g.drawLine(drawX+37,drawY+15,drawX+32,drawY+12);
        g.drawLine(drawX+37,drawY+15,drawX+32,drawY+18);
    }
}
