/*
 * A two-input gate block: drawBody builds its 45x60 icon with inputs In1 and In2 on the left and
 * Out1 on the right, and isConductive recomputes the output on each call and reports whether it
 * flipped.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class And extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawBigBracket(g);
		g.drawLine(0,15, 10,15);
		g.drawLine(0,45,10,45);
		g.drawLine(35,30,45,30);
		drawSmallDot(g,22,30,Color.yellow);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(45,60);
		snapToGrid(x,y);
		label = "And";
		addInputPort("In1",  0,15);
		addInputPort("In2",  0,45);
		addOutputPort("Out1",45,30);
		activeIndex=0;
  }

	public boolean out=false;
	public boolean changed=false;
	public final boolean isConductive() {
		boolean oldOut = out;
		changed = false;
		out = !(((Ground)(inputPorts.elementAt(0))).getMode().isTwo() 
				|    ((Ground)(inputPorts.elementAt(1))).getMode().isTwo());
		// Only a flip is written to the output port, so while the result stays at its initial
		// false this block never sets the port.
		if (out != oldOut) {
			changed=true;
			((Ground)(outputPorts.elementAt(0))).setValue(out);
		}
		return changed;
  }
}
