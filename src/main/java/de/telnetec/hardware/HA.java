/*
 * A half-adder block: isConductive sets S to the exclusive-or and C to the and of the two inputs'
 * isThree levels. It returns true when either output's mode differs from before the write.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.Mode;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class HA extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		g.setColor(Color.black);
		g.fillRect(7,5,30,50);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,26,46);
		g.setColor(Color.black);
		g.drawLine(0,15, 7,15);
		g.drawLine(0,45,7,45);
		g.drawLine(37,15,45,15);
		g.drawLine(37,45,45,45);
		g.drawString("HA",15,18);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(45,60);
		snapToGrid(x,y);
		label = "HA";
		addInputPort("x0", 0 ,15);
		addInputPort("x1", 0 ,45);
		addOutputPort("S", 45 ,15);
		addOutputPort("C", 45 ,45);
		activeIndex=0;
  }

	public final boolean isConductive() {
		boolean x0 = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		boolean x1 = ((Ground)(inputPorts.elementAt(1))).getMode().isThree();
		Ground s = (Ground)(outputPorts.elementAt(0));
		Ground c = (Ground)(outputPorts.elementAt(1));
		// The old modes are captured before setValue so they can be compared afterwards. For
		// example, both inputs true give S false and C true, and the call returns false only if
		// both outputs already held those modes.
		Mode sm = s.getMode();
		Mode cm = c.getMode();
		s.setValue(x0 ^ x1);
		c.setValue(x0 && x1);
		return !(s.getMode().equals(sm) && c.getMode().equals(cm));
	}

}
