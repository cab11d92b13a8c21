/*
 * Draws a small angle-like marker for a geometry element. updateLayout derives a label anchor from
 * the base position, and paint draws filled and outlined arc wedges plus two chevron lines around
 * that anchor.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public final class ArcMarker extends BaseElement {
	public int labelX;
	public int labelY;

	public ArcMarker(PGElement element, ViewPort viewPort) {
		super(element, viewPort);
	}

	public final void updateLayout() {
		// The base layout runs first so x and y are current. The anchor then sits 5 px to the left
		// and half a text ascent above them.
		super.updateLayout();
		this.labelX = this.x - 5;
		this.labelY = this.y - TextPort.ascent / 2;
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		graphics.setColor(this.getColor());
		// Each wedge lies on a 16 px circle centred on the anchor plus offset, one spanning 30
		// degrees above the zero-degree axis and one 30 degrees below it.
		graphics.fillArc(this.labelX + this.offsetX - 8, this.labelY + this.offsetY - 8, 16, 16, 0, 30);
		graphics.fillArc(this.labelX + this.offsetX - 8, this.labelY + this.offsetY - 8, 16, 16, 0, -30);
		graphics.setColor(this.port.style.labelColor);
		graphics.drawLine(this.labelX + this.offsetX, this.labelY + this.offsetY, this.labelX + this.offsetX + 10, this.labelY + this.offsetY + 4);
		graphics.drawLine(this.labelX + this.offsetX, this.labelY + this.offsetY, this.labelX + this.offsetX + 10, this.labelY + this.offsetY - 4);
		graphics.setColor(this.getColor());
		graphics.drawArc(this.labelX + this.offsetX - 8, this.labelY + this.offsetY - 8, 16, 16, 0, 50);
		graphics.drawArc(this.labelX + this.offsetX - 8, this.labelY + this.offsetY - 8, 16, 16, 0, -50);
	}
}
