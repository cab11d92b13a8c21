/*
 * Simulates an edge-driven set/reset flip-flop. An edge on R clears q and an edge on S sets it,
 * and each write puts q on Q and its complement on NQ. The inherited enabled flag makes rising
 * edges count and highlighted makes falling edges count. drawBody adds R before S, so R is input 0
 * and S is input 1.
 */
package de.telnetec.hardware;

import app.geometry.FlaggedElement;
import app.geometry.Ground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class RSFF extends FlaggedElement {
 
  //Interface-Methoden
  public final boolean isConductive() {
    changed = false;
    
    resetInput = ((Ground)inputPorts.elementAt(0)).getMode().isThree();
    setInput = ((Ground)inputPorts.elementAt(1)).getMode().isThree();
    
    // Reset bei steigender Flanke (enabled) oder fallender Flanke (highlighted)
    if(((q==true) && enabled && resetInput && (previousReset==false)) ||
       (highlighted && (resetInput == false) && previousReset )) {
      changed = true;
      q = false;
      ((Ground)outputPorts.elementAt(0)).setValue(q);
      ((Ground)outputPorts.elementAt(1)).setValue(!q);
    }
    // Set bei steigender Flanke (enabled) oder fallender Flanke (highlighted)
    if(((q==false) && enabled && setInput && (previousSet==false)) ||
    (highlighted && (setInput == false) && previousSet )) {
      changed = true;
      q = true; 
      ((Ground)outputPorts.elementAt(0)).setValue(q);
      ((Ground)outputPorts.elementAt(1)).setValue(!q);
    }
    
    // These are stored only after both checks, so the next call sees this call's levels as the
    // previous ones.
    previousReset = resetInput;
    previousSet = setInput;
    
    return(changed);
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    drawBoxWithStem(g);
    g.drawLine(0,15,7,15);
    g.drawLine(0,45,7,45);
    g.drawLine(37,15,45,15);
    g.drawLine(37,45,45,45);
    g.drawString("S",9,18);
    g.drawString("R",9,48);
    drawSmallDot(g, 22, 20, Color.yellow);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "RSFF";
    // Eingabe Ports
    addInputPort("R", 0, 45);
    addInputPort("S", 0, 15);
    // Ausgabe Ports
    addOutputPort("Q", 45, 15);
    addOutputPort("NQ", 45, 45);
    
    activeIndex = 0;
  }
  
  // Attribute
  public boolean q = false;
  public boolean resetInput = false;
  public boolean previousReset = false;
  public boolean setInput = false;
  public boolean previousSet = false;
  public boolean changed = false;
  
}
