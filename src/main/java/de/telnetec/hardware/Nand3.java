/*
 * Simulates a three-input gate element. isConductive ORs the isTwo() modes of the three input
 * ports into output and forwards the result to the single output port. drawBody adds the ports in
 * the order In1, In2, In3, which fixes the indices 0 to 2 that isConductive reads.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Nand3 extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    
    boolean old = output;
    changed = false;
    output =    (((Ground)inputPorts.elementAt(0)).getMode().isTwo())|
                (((Ground)inputPorts.elementAt(1)).getMode().isTwo())|
                (((Ground)inputPorts.elementAt(2)).getMode().isTwo());
    
    // Only a change is forwarded and reported. For example, if input 1 alone switches to isTwo()
    // while the others stay off, output goes from false to true and the method returns true.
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
    g.drawLine(0,30,10,30);
    g.drawLine(0,45,10,45);
    g.drawLine(35,30,45,30);
    //Negationspunkt
    drawDot(g, 34, 30);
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
    label = "Nand3";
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
