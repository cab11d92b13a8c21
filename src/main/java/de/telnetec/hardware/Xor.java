/*
 * Simulates a two-input gate element whose output is true when exactly one of the two input ports
 * reports isTwo(). isConductive writes the single output port and returns true only when that
 * result changed. drawBody creates the In1, In2 and Out1 ports that isConductive indexes.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Xor extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    
    boolean old = output;
    changed = false;
    
    // Comparing the two booleans with != gives their exclusive or: true and false give true, while
    // two trues give false.
    output =    ((Ground)inputPorts.elementAt(0)).getMode().isTwo()!=
                ((Ground)inputPorts.elementAt(1)).getMode().isTwo();
    
    if(output != old) {
      changed = true;
      ((Ground)outputPorts.elementAt(0)).setValue(output);
    }
    return(changed);
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    drawBigBracket(g);
    g.drawLine(0,15,10,15);
    g.drawLine(0,45,10,45);
    g.drawLine(35,30,45,30);
    g.drawOval(15,23,15,15);
    g.drawLine(15,30,29,30);
    g.drawLine(22,23,22,37);
    drawSmallDot(g, 22, 30, Color.yellow);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "Xor";
    // Eingabe Ports
    addInputPort("In1", 0, 15);
    addInputPort("In2", 0, 45);
    // Ausgabe Ports
    addOutputPort("Out1", 45, 30);
    
    activeIndex = 0;
  }
  
  // Attribute
  public boolean output = false;
  public boolean changed = false;

}
