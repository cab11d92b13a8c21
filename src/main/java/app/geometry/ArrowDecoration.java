/*
 * Draws an arrowhead beside an element, using the anchor that updateLayout last stored. paint adds
 * the current offsets to that anchor, so layout must run before painting or the mark sits at zero.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public final class ArrowDecoration extends BaseElement {
public int labelX, labelY;


public ArrowDecoration(PGElement obj,ViewPort viewport1) {
super(obj,viewport1);
}

public final void updateLayout() {
super.updateLayout();
labelX = super.x-5;
// The anchor is 5 pixels left of the base point and half the TextPort ascent above it.
labelY = super.y-TextPort.ascent/2;;
}

public final void paint(Graphics g) {
super.paint(g);
g.setColor(super.port.style.labelColor);
// The two strokes meet at the anchor and open 10 pixels to the right, plus or minus 4 vertically,
// so the tip points left. The two 50-degree arcs of radius 8 sit on either side of the horizontal
// through the tip.
g.drawLine(labelX+super.offsetX,
labelY+super.offsetY,
labelX+super.offsetX+10,
labelY+super.offsetY+4);
g.drawLine(labelX+super.offsetX,
labelY+super.offsetY,
labelX+super.offsetX+10,
labelY+super.offsetY-4);
g.drawArc(labelX+super.offsetX-8,
labelY+super.offsetY-8,
16,
16,
0,
50);
g.drawArc(labelX+super.offsetX-8,
labelY+super.offsetY-8,
16,
16,
0,
-50);
}
}
