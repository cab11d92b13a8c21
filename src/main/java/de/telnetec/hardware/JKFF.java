/*
 * A J-K flip-flop block with inputs J, T (the clock) and K and outputs Q and NQ. J and K are
 * sampled on one clock edge and applied on the opposite edge, with enabled and highlighted
 * choosing the polarity. Outputs are written only when state flips.
 */
package de.telnetec.hardware;

import app.geometry.FlaggedElement;
import app.geometry.Ground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class JKFF extends FlaggedElement {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawSliderAlt(g,enabled);
		g.drawLine(0,15,7,15);
		g.drawLine(0,30,7,30);
		g.drawLine(0,45,7,45);
		g.drawLine(37,15,45,15);
		g.drawLine(37,45,45,45);
		g.drawString("J",10,18);
		g.drawString("K",9,48);
		drawSmallDot(g,22,20,Color.yellow);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(45,60);
		snapToGrid(x,y);
		label = "JKFF";
		addInputPort("J",0,15);
		addInputPort("T",0,30);
		addInputPort("K",0,45);
		addOutputPort("Q",45,15);
		addOutputPort("NQ",45,45);
		activeIndex=0;
  }
	
	public boolean state = false;
	public boolean clock = false;
	public boolean lastClock = false;
	public boolean changed=false;
	public boolean jSampled = false;
	public boolean kSampled = false;

	public final boolean isConductive() {
		changed = false;
		clock = ((Ground)(inputPorts.elementAt(1))).getMode().isThree();
		if ((enabled && !clock && lastClock) || (highlighted && clock && !lastClock)) {
			jSampled = ((Ground)(inputPorts.elementAt(0))).getMode().isTwo();
			kSampled = ((Ground)(inputPorts.elementAt(2))).getMode().isTwo();
		}
		if ((enabled && clock && !lastClock) || (highlighted && !clock && lastClock)) {
			// A false state rises unless J was sampled as isTwo, and a true state falls unless K
			// was. So if neither reports isTwo the state toggles on each applying edge, and if
			// both do it holds.
			if ((!state && !jSampled) || (state && !kSampled)) { 
				changed = true;
				state = !state;
				((Ground)(outputPorts.elementAt(0))).setValue(state);
				((Ground)(outputPorts.elementAt(1))).setValue(!state);
			}
		}
		lastClock = clock;
		return changed;
	}
}
