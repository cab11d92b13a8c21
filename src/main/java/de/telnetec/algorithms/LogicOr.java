/*
 * Outputs true when at least one input is visible, and draws a gate symbol whose input stubs run
 * from x+24 to x+32, reaching into the curved body.
 */
package de.telnetec.algorithms;

import app.geometry.PointPairDefinition;
import app.geometry.ViewPort;

import java.awt.Graphics;

public class LogicOr extends PointPairDefinition {

    public final void reset() {
        // updateVisibility refreshes firstVisible and secondVisible before they are combined.
        updateVisibility();
        pointElement.setValue(firstVisible || secondVisible);
    }

    public final void drawContent(Graphics g, int drawX, int drawY, ViewPort viewport) {
        drawX-=3;
        g.drawLine(drawX+24,drawY+10,drawX+32,drawY+10);
        g.drawLine(drawX+24,drawY+20,drawX+32,drawY+20);
        g.drawLine(drawX+36,drawY+15,drawX+39,drawY+15);
        g.drawLine(drawX+27,drawY+7,drawX+27,drawY+23);
        g.drawLine(drawX+28,drawY+7,drawX+28,drawY+23);
        g.drawArc(drawX+20,drawY+7,16,16,0, 90);
        g.drawArc(drawX+20,drawY+7,16,16,0, -90);
        g.drawArc(drawX+21,drawY+8,14,14,0, 90);
        g.drawArc(drawX+21,drawY+8,14,14,0, -90);
    }
}
