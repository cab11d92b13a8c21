/*
 * A two-way switch block: the select input S decides whether inputs x1 and x2 pass straight
 * through to the outputs or cross over. isConductive routes the input Mode objects and reports
 * whether either output changed. drawTo reads S again, so the icon shows straight lines when
 * selected and crossed lines otherwise.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.Mode;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Multiplexer extends ToolIcon {

	public final boolean isConductive() {
		select = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		Mode m1 = ((Ground)(inputPorts.elementAt(1))).getMode();
		Mode m2 = ((Ground)(inputPorts.elementAt(2))).getMode();
		Ground g1 = (Ground)(outputPorts.elementAt(0));
		Ground g2 = (Ground)(outputPorts.elementAt(1));
		Mode cm1 = g1.getMode();
		Mode cm2 = g2.getMode();
		// S1 sits at y=30 beside x2 and S2 at y=15 beside x1, so select true passes straight
		// through and select false crosses x1 to S1 and x2 to S2. The Mode objects are assigned to
		// value directly rather than through setValue.
		g1.value = select ? m2 : m1;
		g2.value = select ? m1 : m2;
		return !(g2.getMode().equals(cm2) && g1.getMode().equals(cm1));
	}

  public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 30, 45);
		g.setColor(Color.black);
		g.fillRect(7,5,15,35);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,11,31);
		g.setColor(Color.black);
		g.drawLine(0,15,7,15);
		g.drawLine(0,30,7,30);
		g.drawLine(15,37,15,45);

		g.drawLine(22,30,30,30);
		g.drawLine(22,15,30,15);

		g.drawLine(7,30,22,30);
		g.drawLine(7,15,22,15);
		return sharedImage;
  }

  public final Image buildIcon(Color c) {
		Graphics g = createGraphics(c, 30, 45);
		g.setColor(Color.black);
		g.fillRect(7,5,15,35);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,11,31);
		g.setColor(Color.black);
		g.drawLine(0,15,7,15);
		g.drawLine(0,30,7,30);
		g.drawLine(15,37,15,45);

		g.drawLine(22,30,30,30);
		g.drawLine(22,15,30,15);

		g.drawLine(7,15,22,30);
		g.drawLine(7,30,22,15);
		return sharedImage;
  }

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		unplaced = true;
		setSize(30,45);
		snapToGrid(x,y);
		label = "MX";
		addInputPort("S",15,45);
		addInputPort("x1",0,15);
		addInputPort("x2",0,30);
		addOutputPort("S1",30,30);
		addOutputPort("S2",30,15);
		activeIndex=-1;
  }

  /**
   * Shared by isConductive and drawTo; each recomputes it from S before use.
   */
  private boolean select;

  public final void drawTo(Graphics g, Component c) {
      drawHighlight(g);
	  select = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
      if (select)
      	g.drawImage(defaultImage, xPos,yPos,c);
      else
		g.drawImage(activeImage, xPos,yPos,c);
  }

}
