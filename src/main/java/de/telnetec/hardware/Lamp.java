/*
 * An indicator block with one input and no outputs. isConductive stores whether In reports isThree
 * and returns true only when that level differs from the previous call.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Lamp extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 30, 30);
		drawSquareIcon(g);
		g.setColor(Color.black);
		g.drawLine(0,15,5,15);
		drawLargeDot(g,15,15,Color.yellow);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		snapToGrid(x,y);
		unplaced = true;
		setSize(30,30);
		label = "mediumLamp";
		addInputPort("In",0,15);
	}

	public boolean input=false;
	public boolean changed=false;
	public final boolean isConductive() {
		boolean oldOut = input;
		changed = false;
		// Any mode other than isThree counts as off.
		input = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		if (input != oldOut)
			changed=true;
		return changed;
	}
}
