/*
 * Draws a point element as a circle filled with its color and outlined with its border color;
 * paint only reads the origin and diameter cached by updateLayout, so layout must run first.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public final class CirclePoint extends BaseElement {

    public int diameter;
    public int originX;
    public int originY;

    public CirclePoint(PGElement pge, ViewPort viewport) {
        super(pge, viewport);
    }

    public final void updateLayout() {
        super.updateLayout();
        // The width acts as a radius capped at 5 and is then doubled: width 8 gives origin (x-5,
        // y-5-ascent/2) and a 10-pixel circle.
        diameter = ((Point2) element).appearance.width;
        diameter = diameter > 5 ? 5 : diameter;
        originX = x - diameter;
        originY = y - diameter - TextPort.ascent / 2;
        diameter *= 2;
    }

    public final void paint(Graphics g) {
        super.paint(g);

        g.setColor(getColor());
        g.fillOval(originX + offsetX, originY + offsetY, diameter, diameter);

        g.setColor(getBorderColor());
        g.drawOval(originX + offsetX, originY + offsetY, diameter, diameter);
    }
}
