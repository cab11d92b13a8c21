/*
 * Places and draws a short diagonal stroke beside an element's anchor point. updateLayout turns
 * the base position into two endpoints, and paint draws the line between them at the current
 * offset, adding parallel copies for thicker appearances; updateLayout must run before paint,
 * which reads only the stored endpoints.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public final class HatchHandle extends BaseElement {
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public HatchHandle(PGElement pe, ViewPort vp) {
        super(pe, vp);
    }

    public final void updateLayout() {
        super.updateLayout();
        // Example with x=100, y=50 and ascent 10: start (94, 51) and end (106, 39), a 12-pixel
        // stroke rising to the right and centred horizontally on x.
        this.startX = this.x - 6;
        this.startY = (this.y - (TextPort.ascent / 2)) + 6;
        this.endX = this.startX + 12;
        this.endY = this.startY - 12;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(this.currentColor());
        g.drawLine(this.startX + this.offsetX, this.startY + this.offsetY, this.endX + this.offsetX, this.endY + this.offsetY);
        int thickness = this.element.appearance.thickness;
        // Thickness 2 adds one parallel copy one pixel to each side. Thickness 3 or more adds a
        // second pair two pixels out, so anything above 3 draws the same as 3.
        if (thickness > 1) {
            g.drawLine(this.startX + this.offsetX, (this.startY - 1) + this.offsetY, (this.endX - 1) + this.offsetX, this.endY + this.offsetY);
            g.drawLine((this.startX + 1) + this.offsetX, this.startY + this.offsetY, this.endX + this.offsetX, (this.endY + 1) + this.offsetY);
        }
        if (thickness > 2) {
            g.drawLine(this.startX + this.offsetX, (this.startY - 2) + this.offsetY, (this.endX - 2) + this.offsetX, this.endY + this.offsetY);
            g.drawLine((this.startX + 2) + this.offsetX, this.startY + this.offsetY, this.endX + this.offsetX, (this.endY + 2) + this.offsetY);
        }
    }
}
