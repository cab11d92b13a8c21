/*
 * An up/down counter block with Up, Down and Reset inputs and no outputs. isConductive finds edges
 * on Up and Down by comparing this call's levels with lastUp and lastDown, adjusts count, and
 * reports whether count changed. drawTo paints the current count over the frame.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class Counter extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 75, 60);
		drawFrame(g,75,60);
		g.drawLine(0,15, 7,15);
		g.drawLine(0,45,7,45);
		g.drawLine(15,60,15,55);
		g.drawString("Up",9,18);
		g.drawString("Down",9,48);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		unplaced = true;
		setSize(75,60);
		snapToGrid(x,y);
		label = "Counter";
		addInputPort("Up",  0,15);
		addInputPort("Down",0,45);
		addInputPort("Reset",15,60);
		activeIndex=0;
  }

	public boolean reset = false;
	public boolean up = false;
	public boolean down = false;

	public boolean changed=false;
	public int count = 0;
	public boolean countUp = true;
	public boolean countDown = false;

	public final boolean isConductive() {
		int oldCount = count;
		changed = false;
		up = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		down =    ((Ground)(inputPorts.elementAt(1))).getMode().isThree();
		boolean resetInput =    ((Ground)(inputPorts.elementAt(2))).getMode().isThree();
		// With countUp set, a rising Up edge adds one; with countDown set, a falling Up edge does
		// instead. If both flags are set, both edges count.
		if ((countUp && up && !lastUp) || (countDown && !up && lastUp))
			count++;
		if ((!reset && countUp && down && !lastDown) || (countDown && !down && lastDown))
			count--;
		// Reset is applied after the edge steps, so a held Reset input pins count to 0 even when
		// an edge arrives in the same call.
		if (resetInput)
			count=0;
		// Levels are stored for the next call only after both edge tests, because those tests need
		// the previous levels.
		lastUp = up;
		lastDown = down;
		changed = (oldCount != count);
		return changed;
  }

	public boolean lastUp = false;
	public boolean lastDown = false;

  public final void drawTo(Graphics g, Component c) {
      drawHighlight(g);
      g.drawImage(defaultImage, xPos,yPos,c);
      Font oldFont = g.getFont();
      g.setFont(labelFont);
      FontMetrics fm = g.getFontMetrics();
      String s = "" + count;
      int sw = fm.stringWidth(s);
      if (count>=0)
          g.setColor(positiveColor);
      else g.setColor(negativeColor);
      // Subtracting the string width right-aligns the number at xPos+60, so 7 and -123 both end at
      // the same edge.
      g.drawString(s, xPos+60-sw,yPos+35);
      g.setFont(oldFont);
      g.setColor(Color.black);
  }
  public static final Font labelFont =  
            new Font("sansserif", Font.BOLD, 16);
  public static final Color negativeColor = new Color(100,0,0);
  public static final Color positiveColor = new Color(0,100,0);
}
