/*
 * A three-input version of the two-input gate. The output is true only when none of In1, In2 and
 * In3 reports isTwo, and it is pushed to Out1 only when it differs from the previous call's
 * result.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class And3 extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawBigBracket(g);
		g.drawLine(0,15, 10,15);
		g.drawLine(0,30, 10,30);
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
		label = "And3";
		addInputPort("In1",  0,15);
		addInputPort("In2",  0,30);
		addInputPort("In3",  0,45);
		addOutputPort("Out1",45,30);
		activeIndex=0;
  }

	public boolean out=false;
	public boolean changed = false;
	public final boolean isConductive() {
		boolean oldOut = out;
		changed = false;
		// For example, if only In3 reports isTwo, out becomes false, and the call returns true
		// only if out was true before.
		out = !(((Ground)(inputPorts.elementAt(0))).getMode().isTwo() 
				|    ((Ground)(inputPorts.elementAt(1))).getMode().isTwo()
				|    ((Ground)(inputPorts.elementAt(2))).getMode().isTwo());
		if (out != oldOut) {
			changed = true;
			((Ground)(outputPorts.elementAt(0))).setValue(out);
		}
		return changed;
  }
}
