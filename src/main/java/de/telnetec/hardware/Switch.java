/*
 * A clickable toggle source. refresh flips state and flags a change. isConductive writes state to
 * output port Q on every call, returns the pending flag once and then clears it. handlesClick
 * accepts only points more than 10 pixels inside each edge.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Switch extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    ((Ground)outputPorts.elementAt(0)).setValue(state);
    // Reading and then clearing the flag means one click reports true to exactly one following
    // isConductive call.
    boolean old = changed;
    changed = false;
    return(old);
  }
    
  public final boolean handlesClick(int x, int y) {
    if((x-10 > xPos) && (y-10 > yPos) && (xPos+width > x+10) && (yPos+height > y+10))
      return(true);
    return(false);
  }
  
  public final void refresh() {
    state = !(state);
    changed = true;
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 45);
    drawFrame(g,45,45);
    g.drawLine(45,30,37,30);
    drawLargeDot(g, 22, 22, Color.green);

    return(sharedImage);
  }
  
  public final Image buildIcon(Color c) {
    Graphics g = createGraphics(c, 45, 45);
    drawFrame(g,45,45);
    g.drawLine(45,30,37,30);
    drawLargeDot(g, 22,22, Color.red);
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
  public boolean state = false;
  public boolean changed;
}
