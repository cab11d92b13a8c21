/*
 * Simulates a toggle flip-flop. Each qualifying edge on the T port inverts q and writes q and its
 * complement to outputs Q and NQ. The inherited enabled flag selects rising edges and highlighted
 * selects falling ones, and the code lets both apply together.
 */
package de.telnetec.hardware;

import app.geometry.FlaggedElement;
import app.geometry.Ground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class TFF extends FlaggedElement {
 
  //Interface-Methoden
  public final boolean isConductive() {
    changed = false;
    
    tInput = ((Ground)inputPorts.elementAt(0)).getMode().isThree();
    // Umschalten bei steigender Flanke (enabled) oder fallender Flanke (highlighted)
    if((enabled && tInput && (previousT==false)) ||
       (highlighted && (tInput == false) && previousT )) {
      changed = true;
      q = !(q); 
      ((Ground)outputPorts.elementAt(0)).setValue(q);
      ((Ground)outputPorts.elementAt(1)).setValue(!q);
    }
    
    // This must follow the check; otherwise the current level would be compared with itself and no
    // edge would ever be detected.
    previousT=tInput;
    
    return(changed);
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    drawSliderAlt(g,enabled);
    g.drawLine(0,30,7,30);
    g.drawLine(37,15,45,15);
    g.drawLine(37,45,45,45);
    drawSmallDot(g, 22, 20, Color.yellow);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "TFF";
    // Eingabe Ports
    addInputPort("T", 0, 30);
    // Ausgabe Ports
    addOutputPort("Q", 45, 15);
    addOutputPort("NQ", 45, 45);
    
    activeIndex = 0;
  }
  
  // Attribute
  public boolean q = false;
  public boolean tInput = false;
  public boolean previousT = false;
  public boolean changed = false;
  
}
