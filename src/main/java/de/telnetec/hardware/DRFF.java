/*
 * A data flip-flop block with an extra reset input R. While R reports isThree the state is held
 * false; otherwise D is sampled and applied on opposite clock edges as in the plain data
 * flip-flop. Unlike that block, Q and NQ are written on every call and changes are detected
 * against lastState.
 */
package de.telnetec.hardware;

import app.geometry.FlaggedElement;
import app.geometry.Ground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class DRFF extends FlaggedElement {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawLever(g,enabled);
		g.drawLine(0,15,7,15);
		g.drawLine(0,45,7,45);
		g.drawLine(37,15,45,15);
		g.drawLine(37,45,45,45);
		g.drawLine(30,50,30,60);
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
		label = "DRFF";
		addInputPort("D",0,15);
		addInputPort("T",0,45);
		addInputPort("R",30,60);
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
	public boolean lastState = false;

	public final boolean isConductive() {
		changed = false;
		clock = ((Ground)(inputPorts.elementAt(1))).getMode().isThree();
		boolean reset =    ((Ground)(inputPorts.elementAt(2))).getMode().isThree();
		// lastClock is still updated during reset, so a clock edge that happens while R is active
		// is consumed and does not fire once reset ends.
		if (reset) {
			state = false;
		} else {
			if ((enabled && !clock && lastClock) || (highlighted && clock && !lastClock)) {
				dataSampled = ((Ground)(inputPorts.elementAt(0))).getMode().isTwo();
				dataInverseSampled = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
			}
			if ((enabled && clock && !lastClock) || (highlighted && !clock && lastClock)) {
				if ((!state && !dataSampled) || (state && !dataInverseSampled)) { 
					state = !state;
				}
			}
		}
		((Ground)(outputPorts.elementAt(0))).setValue(state);
		((Ground)(outputPorts.elementAt(1))).setValue(!state);
		lastClock = clock;
		// Comparing with lastState catches both toggles and resets; for example, a true state
		// followed by an active R gives changed=true once.
		changed = (state != lastState);
		lastState = state;
		return changed;
	}
}
