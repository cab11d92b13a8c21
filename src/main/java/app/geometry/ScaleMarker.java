/*
 * Draws a small ruler mark beside a base element: a 12 px horizontal line with 4 px end ticks,
 * plus three 2 px ticks at 3, 6 and 9 px. updateLayout must run before paint, because it sets the
 * mark's origin from the element's x and y.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class ScaleMarker extends BaseElement {
    public int capOffset;
    public int baselineOffset;

    public ScaleMarker(PGElement geo, ViewPort vp) {
        super(geo, vp);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        // The mark starts 6 px left of x, so its 12 px span is centred on x, and it sits half the
        // text ascent above y; with x 50, the line runs from 44 to 56.
        capOffset = x - 6;
        baselineOffset = y - TextPort.ascent / 2;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(port.style.labelColor);

        // offsetX and offsetY are added at draw time, so shifting the element moves the mark
        // without a new layout.
        g.drawLine(capOffset + offsetX, baselineOffset + offsetY,
                capOffset + offsetX + 12, baselineOffset + offsetY);
        g.drawLine(capOffset + offsetX, baselineOffset + offsetY - 2,
                capOffset + offsetX, baselineOffset + offsetY + 2);
        g.drawLine(capOffset + offsetX + 12, baselineOffset + offsetY - 2,
                capOffset + offsetX + 12, baselineOffset + offsetY + 2);
        g.drawLine(capOffset + offsetX + 3, baselineOffset + offsetY - 1,
                capOffset + offsetX + 3, baselineOffset + offsetY + 1);
        g.drawLine(capOffset + offsetX + 6, baselineOffset + offsetY - 1,
                capOffset + offsetX + 6, baselineOffset + offsetY + 1);
        g.drawLine(capOffset + offsetX + 9, baselineOffset + offsetY - 1,
                capOffset + offsetX + 9, baselineOffset + offsetY + 1);
    }
}
