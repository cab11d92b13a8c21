package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A click sets output true, and it falls back to false on the first call more than 75 ms after
 * that click once a call has written it true, so that the circuit sees each click's pulse.
 */
public class Pulse extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    
    // Unlike the gates, the port is written on every call. The return value still reports only a
    // flip against previousOutput.
    currentTime = System.currentTimeMillis();
    if(currentTime > (lastTriggerTime + 75) && previousOutput)
      output = false;
    ((Ground)outputPorts.elementAt(0)).setValue(output);
    
    changed = (output != previousOutput);
    previousOutput = output;
    return(changed);
  }
  
  public final boolean handlesClick(int x, int y) {
    // Clicks count only when more than 10 pixels inside every edge of the element.
    if( 
       (x-10 > xPos) && (y-10 > yPos) && 
       (xPos+width > x+10) && (yPos+height > y+10)
      )
    	return(true);
    return(false);
  }
  
  public final void refresh() {
    // Each click restarts the 75 ms window.
    output = true;
    lastTriggerTime = System.currentTimeMillis();
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 45);
	drawFrame(g, 45, 45);
    g.drawLine(45,30,37,30);
    g.drawLine(22,18,22,28);
    drawLargeDot(g, 22, 22, Color.green);
    g.setColor(Color.black);
    g.drawLine(22,17,22,26);
    g.drawLine(20,22,22,26);
    g.drawLine(25,22,23,26);
	return(sharedImage);
  }
  
  public final Image buildIcon(Color c) {
    Graphics g = createGraphics(c, 45, 45);
    drawFrame(g,45,45);
    g.drawLine(45,30,37,30);
    drawLargeDot(g, 22,22, Color.red);
    g.setColor(Color.black);
    g.drawLine(22,17,22,26);
    g.drawLine(20,22,22,26);
    g.drawLine(25,22,23,26);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 45);
    snapToGrid(x, y);
    // Ausgabe Ports
    addOutputPort("Q", 45, 30);
    
    activeIndex = 0;
  }
  
  // Attribute
  public boolean output = false;
  public boolean previousOutput = false;
  public long lastTriggerTime;
  public long currentTime;
  public boolean changed;
}
