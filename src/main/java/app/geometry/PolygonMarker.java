package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

/**
 * Row of a polygon: its icon is a small triangle filled with the element's colour.
 */
public final class PolygonMarker extends BaseElement {
    public int[] cornersX = new int[3];
    public int[] cornersY = new int[3];

    public PolygonMarker(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * The triangle is 12 pixels wide and 10 high, centred on x and half an ascent above the
     * baseline, like the other icons.
     */
    public final void updateLayout() {
        super.updateLayout();
        int middleY = y - TextPort.ascent / 2;
        cornersX[0] = x - 6;
        cornersY[0] = middleY + 5;
        cornersX[1] = x + 6;
        cornersY[1] = middleY + 5;
        cornersX[2] = x;
        cornersY[2] = middleY - 5;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.translate(offsetX, offsetY);
        g.setColor(getColor());
        g.fillPolygon(cornersX, cornersY, 3);
        g.setColor(getBorderColor());
        g.drawPolygon(cornersX, cornersY, 3);
        g.translate(-offsetX, -offsetY);
    }
}
