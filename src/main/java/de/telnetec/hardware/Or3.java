/*
 * Simulates a three-input gate element whose output is true when any of its three input ports
 * reports isThree(). isConductive writes the single output port and returns true only on a change.
 * drawBody creates In1 to In3 as indices 0 to 2 before any evaluation.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Or3 extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    
    boolean old = output;
    changed = false;
    // For example, only In3 in isThree() yields true. All three not isThree() yields false, which
    // matches the initial field value, so nothing is written and false is returned.
    output =    (((Ground)inputPorts.elementAt(0)).getMode().isThree())|
                (((Ground)inputPorts.elementAt(1)).getMode().isThree())|
                (((Ground)inputPorts.elementAt(2)).getMode().isThree());
    
    if(output != old) {
      changed = true;
      ((Ground)outputPorts.elementAt(0)).setValue(output);
    }
    return(changed);
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    drawBigBracket(g);
    g.drawLine(0,15,29,15);
    g.drawLine(0,30,32,30);
    g.drawLine(0,45,29,45);
    g.drawLine(35,30,45,30);
    //Anzeige LED
    drawSmallDot(g, 22, 30, Color.yellow);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "Or";
    // Eingabe Ports
    addInputPort("In1", 0, 15);
    addInputPort("In2", 0, 30);
    addInputPort("In3", 0, 45);
    // Ausgabe Ports
    addOutputPort("Out1", 45, 30);
    
    activeIndex = 0;
  }
  
  // Attribute
  public boolean output = false;
  public boolean changed = false;

}
