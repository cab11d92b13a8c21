/*
 * A free-running clock block with outputs Q and NQ and no inputs. isConductive compares wall-clock
 * time against the last toggle and flips state once the current phase has lasted long enough. On
 * every call it writes state to Q and its inverse to NQ, and it returns true only on a toggle.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Clock extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 45, 60);
		drawEmptyBox(g);
		drawClockGlyph(g);
		g.drawLine(37,15,45,15);
		g.drawLine(37,45,45,45);
		drawSmallDot(g,22,43,Color.yellow);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(45,60);
		snapToGrid(x,y);
		label = "T";
		addOutputPort("Q",  45,15);
		addOutputPort("NQ",45,45);
		activeIndex=0;
  }

      /** draws a square-wave symbol */
      private static void drawClockGlyph(Graphics g) {
          final int x3 = 12;
          final int x5 = 16;
          final int x7 = 20;
          final int x9 = 24;
          final int x11 = 28;
          final int x13 = 32;

          final int y7 = 17;
          final int y9 = 25;

          // y7 is the upper level and y9 the lower, since screen y grows downward, so the trace
          // runs high, low, high, low, high in 4-pixel steps from x=12 to x=32.
          g.drawLine(x3,y7,x5,y7);

          g.drawLine(x5,y7,x5,y9);
          g.drawLine(x5,y9,x7,y9);
          g.drawLine(x7,y7,x7,y9);
          g.drawLine(x7,y7,x9,y7);

          g.drawLine(x9,y7,x9,y9);
          g.drawLine(x9,y9,x11,y9);

          g.drawLine(x11,y7,x11,y9);
          g.drawLine(x11,y7,x13,y7);
      }

	public long now=0;
	public long lastToggle=0;
	public boolean state=false;
	public boolean changed=false;
        /** timing factor of the clock; one full cycle lasts 2 * period seconds */
	public double period = 0.2; 
        /** fraction of the cycle the clock spends in the high state */
	public double dutyCycle = 0.5;

	public final boolean isConductive() {
		now = System.currentTimeMillis();
		changed = false;
		// Phase length in ms is period times the phase's share times 2000. With period 0.2 and
		// dutyCycle 0.5 each phase lasts 200 ms, a 400 ms cycle. lastToggle starts at 0, so with
		// these defaults the first call toggles.
		if (now-lastToggle > period * (state ? dutyCycle : (1-dutyCycle))*2000.) {
			changed = true;
			state = !state;
			lastToggle = now;
		}
		((Ground)outputPorts.elementAt(0)).setValue(state);
		((Ground)outputPorts.elementAt(1)).setValue(!state);
		return changed;
  }
}
