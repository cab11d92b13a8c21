package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public final class CircleHandle 
	extends BaseElement {

	public int handleX;
	public int handleY;
	public int handleWidth;
	public int handleHeight;

	public CircleHandle(
		PGElement element,
		ViewPort port) 
	{
		super(element, port);
	}

	/**
	 * extra layout for circle coordinates.
	 * the handle is drawn as a small oval whose size depends on the circle's mode.
	 */
	@Override
	public final void updateLayout() {
		super.updateLayout();

		CircleElement c = (CircleElement)element;
		// Both shapes are centred at (x, y - ascent/2). Example: x - 6 with width 12 and x - 7
		// with width 14 both centre on x. Mode circles get a 12x12 circle, others a 14x10 oval.
		if (c.euclidean || c.hyperbolic || c.elliptic) {
			handleX = this.x - 6;
			handleY = y - TextPort.ascent / 2 - 6;
			handleWidth = 12;
			handleHeight = 12;
		} else {
			handleX = this.x - 7;
			handleY = y - TextPort.ascent / 2 - 5;
			handleWidth = 14;
			handleHeight = 10;
		}
	}

	/**
	 * extra drawing for circle coordinates.
	 * the handle is drawn as a small oval, with extra rings for emphasis levels 2 and 3.
	 *
	 * @param g the graphics to draw on.
	 */
	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		g.setColor(getColor());

		g.drawOval(
			handleX + offsetX,
			handleY + offsetY,
			handleWidth,
			handleHeight 
		);

		// Only emphasis 2 and 3 add rings; any other value draws just the outline.
		int m = element.appearance.thickness;

        // Fills an outline 1px larger, then clears a 1px smaller interior in the background
        // colour, leaving a ring. For a 12x12 handle that is a 14x14 fill with a 10x10 hole.
        if (m == 2 ) {
            g.drawOval(
				handleX - 1 + offsetX,
				handleY - 1 + offsetY,
                handleWidth + 2, 
				handleHeight + 2
			);

			g.fillOval(
				handleX - 1 + offsetX,
				handleY - 1 + offsetY,
                handleWidth + 2, 
				handleHeight + 2
			);

            g.setColor(port.style.background);
            g.drawOval(
				handleX + 1 + offsetX,
				handleY + 1 + offsetY,
                handleWidth - 2, 
				handleHeight - 2
			);
			g.fillOval(
				handleX + 1 + offsetX,
				handleY + 1 + offsetY,
                handleWidth - 2, 
				handleHeight - 2
			);
		}

        // The same ring 2px out and in: a 12x12 handle becomes a 16x16 fill with an 8x8 hole.
        if (m == 3) {
            g.drawOval(
				handleX - 2 + offsetX,
				handleY - 2 + offsetY,
                handleWidth + 4, 
				handleHeight + 4
			);
			g.fillOval(
				handleX - 2 + offsetX,
				handleY - 2 + offsetY,
                handleWidth + 4, 
				handleHeight + 4
			);

            g.setColor(port.style.background);
			g.drawOval(
				handleX + 2 + offsetX,
				handleY + 2 + offsetY,
                handleWidth - 4, 
				handleHeight - 4
			);
			g.fillOval(
				handleX + 2 + offsetX,
				handleY + 2 + offsetY,
                handleWidth - 4, 
				handleHeight - 4
			);
        }
	}
	
}
