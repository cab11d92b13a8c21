/*
 * A clocked latch block with data input V, clock input C and output S. It copies V to S when C
 * reports isThree while armed, and C reporting isTwo re-arms it. drawTo overlays the current V and
 * S levels as 1 or 0.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Delay extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 60, 45);
		g.setColor(Color.black);
		g.drawLine(0,15, 7,15);
		g.drawLine(53,15,60,15);
		g.drawLine(30,38,30,45);
		g.setColor(Color.lightGray);
		g.fillRect(7,7,45,30);
		g.setColor(Color.green);
		g.drawLine(30,7,30,38);
		g.setColor(Color.black);
		g.drawRect(7,7,46,31);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		unplaced = true;
		setSize(60,45);
		snapToGrid(x,y);
		label = "Delay";
		addInputPort("V",0,15);
		addInputPort("C",30,45);
		addOutputPort("S",60,15);
		activeIndex=-1;
  }

	public boolean in;
	public boolean out;
	public boolean waitingForClock = true;

	/**
	 * S is written before V is read, so a capture uses V from the previous call and S lags V by
	 * one call.
	 */
	public final boolean isConductive() {
		boolean changed = false;
		// waitingForClock starts true, so the first isThree on C latches. A C mode that is neither
		// isTwo nor isThree keeps the current phase.
		if (waitingForClock) {
			if (((Ground)(inputPorts.elementAt(1))).getMode().isThree()) {
				waitingForClock = false;
				out = in;
				// changed is true on every capture, even when out keeps its value.
				changed = true;
			}
		} else {
			if (((Ground)(inputPorts.elementAt(1))).getMode().isTwo()) {
				waitingForClock = true;
			}
		}
		((Ground)(outputPorts.elementAt(0))).setValue(out);
		in = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		return changed;
	}
	public final void drawTo(Graphics g, Component c) {
		super.drawTo(g,c);
		boolean on = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		Font oldFont = g.getFont();
		g.setFont(Counter.labelFont);
		g.setColor(Color.blue);
		g.drawString((on ? "1" : "0"),xPos+12,yPos+30);
		on = ((Ground)(outputPorts.elementAt(0))).getMode().isThree();
		g.setFont(Counter.labelFont);
		g.setColor(Color.red);
		g.drawString((on ? "1" : "0"),xPos+37,yPos+30);
		g.setFont(oldFont);
	}

}
