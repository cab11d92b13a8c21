/*
 * A clocked data flip-flop block. D is sampled on one clock edge and applied on the opposite edge,
 * and enabled and highlighted choose which polarity applies. Q and NQ are written only when state
 * flips, and isConductive returns whether it did.
 */
package de.telnetec.hardware;

import app.geometry.FlaggedElement;
import app.geometry.Ground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class DFF extends FlaggedElement {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawLever(g,enabled);
		g.drawLine(0,15,7,15);
		g.drawLine(0,45,7,45);
		g.drawLine(37,15,45,15);
		g.drawLine(37,45,45,45);
		g.drawString("D",9,18);
		drawSmallDot(g,22,20,Color.yellow);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(45,60);
		snapToGrid(x,y);
		label = "DFF";
		addInputPort("D",0,15);
		addInputPort("T",0,45);
		addOutputPort("Q",45,15);
		addOutputPort("NQ",45,45);
		activeIndex=0;
  }
	
	public boolean state = false;
	public boolean clock = false;
	public boolean lastClock = false;
	public boolean changed=false;
	public boolean dataSampled = false;
	public boolean dataInverseSampled = false;

	public final boolean isConductive() {
		changed = false;
		clock = ((Ground)(inputPorts.elementAt(1))).getMode().isThree();
		// When enabled, D is sampled on a falling clock edge; when highlighted, on a rising one.
		// Sampling comes before the update, so with both flags set a single rising edge both
		// samples and applies.
		if ((enabled && !clock && lastClock) || (highlighted && clock && !lastClock)) {
			dataSampled = ((Ground)(inputPorts.elementAt(0))).getMode().isTwo();
			dataInverseSampled = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		}
		if ((enabled && clock && !lastClock) || (highlighted && !clock && lastClock)) {
			// The new state follows D: a D that reports isThree drives state true, one that
			// reports isTwo drives it false, and any other mode toggles it.
			if ((!state && !dataSampled) || (state && !dataInverseSampled)) { 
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
