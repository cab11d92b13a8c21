/*
 * View for a port button: a 50 by 30 box at the state position, outlined in the highlight color
 * while the element is marked changed, with the contents drawn by the preview painter taken from
 * the element's construction. Clicks are passed to the element relative to the box corner.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

public final class PortButtonView extends DockableElement {

    private static final Logger logger = Logger.fromName("de.telnetec.ports.PortButton");

	private PreviewPainter portButton;

    public PortButtonView(PGElement pge, ViewPort c) {
	super(pge, c);

	logger.debug("new portbutton; pgel = "+pge.getClass());
    }

    public final void updateState() {
    	super.updateState();
    	// paint uses this painter, so updateState has to run before the first paint.
    	this.portButton = (PreviewPainter) this.element.construction;
    }

    public final int getSize() { return 50; }

    public final void paint(Graphics g) {
	int x = (int)super.state.x;
	int y = (int)super.state.y;

	g.setColor(view.style.tint(0.1));
	g.fillRect(x, y, 50, 30);
	g.drawRect(x, y, 50, 30);
	g.drawRect(x-1, y-1, 52, 32);

	g.setColor(view.style.tint(0.1));
	g.fillRect(x, y, 50, 30);
	if (((PGElement) element).changed)
	    g.setColor(view.style.highlightColor);
	else
	    g.setColor(view.style.shade(0.3));
	g.drawRect(x, y, 50, 30);
	g.drawRect(x-1, y-1, 52, 32);

	portButton.paint(g, x, y, view);

    }

    public final boolean hitTest(int x, int y) {
	int x2 = (int)super.state.x;
	int y2 = (int)super.state.y;
	if (x>x2 && x<x2+50 && y>y2 && y<y2+30) return true;
	else return false;
    }

    public final boolean handleClick(ConstructionKernel cc, int x_, int y_) {
	return element.handleClick(cc,
			  (int)(x_ - super.state.x),
			  (int)(y_ - super.state.y));
    }

}
