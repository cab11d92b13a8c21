/*
 * Simulates a full adder over three input ports. It counts how many ports report isThree(), sets
 * output S to the count's parity and sets output C when the count is at least two. isConductive
 * compares both output modes before and after writing and returns true only if either changed.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.Mode;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class VA extends ToolIcon {
 
  //Interface-Methoden
  public final boolean isConductive() {
    
    int sum = 0;
    
    if(((Ground)inputPorts.elementAt(0)).getMode().isThree()) sum++;
    if(((Ground)inputPorts.elementAt(1)).getMode().isThree()) sum++;
    if(((Ground)inputPorts.elementAt(2)).getMode().isThree()) sum++;
    
    Ground s = (Ground)outputPorts.elementAt(0);
    Ground c = (Ground)outputPorts.elementAt(1);
    
    Mode old1 = s.getMode();
    Mode old2 = c.getMode();
    
    // Traced: two inputs set give sum 2, so S is false and C is true. All three set give sum 3, so
    // S and C are both true.
    s.setValue(sum%2==1);
    c.setValue(sum>1);
 
    if(s.getMode().equals(old1)&&
       c.getMode().equals(old2))
      return(false);
    
    return(true);
  }
  
  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    g.setColor(Color.black);
    g.fillRect(7,5,30,50);
    g.setColor(Color.lightGray);
    g.fillRect(9,7,26,46);
    g.setColor(Color.black);
    g.drawLine(0,15,7,15);
    g.drawLine(0,30,7,30);
    g.drawLine(0,45,7,45);
    g.drawLine(37,15,45,15);
    g.drawLine(37,45,45,45);
    g.drawString("VA",15,18);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "HA";
    // Eingabe Ports
    addInputPort("x0", 0, 15);
    addInputPort("x1", 0, 30);
    addInputPort("x2", 0, 45);
    // Ausgabe Ports
    addOutputPort("S", 45, 15);
    addOutputPort("C", 45, 45);
    
    activeIndex = 0;
  }

}
