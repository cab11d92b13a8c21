/*
 * Simulates a two-input gate element. isConductive sets output to the OR of both input ports'
 * isTwo() modes and writes it to the single output port. drawBody must run first, because it
 * creates the ports that isConductive reads at indices 0 and 1.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Nand extends ToolIcon {

  // Interface-Methoden
  public final boolean isConductive() {

    boolean old = output;
    changed = false;
    output =
      (((Ground) inputPorts.elementAt(0)).getMode().isTwo())
        | ((Ground) inputPorts.elementAt(1)).getMode().isTwo();

    // The output port is written only when the result differs from the previous one. A steady
    // input pair therefore leaves the port untouched and returns false.
    if (output != old) {
      changed = true;
      ((Ground) outputPorts.elementAt(0)).setValue(output);
    }
    return (changed);
  }

  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 45, 60);
    drawBigBracket(g);
    g.drawLine(0, 15, 10, 15);
    g.drawLine(0, 45, 10, 45);
    g.drawLine(35, 30, 45, 30);
    // Negationspunkt
    drawDot(g, 34, 30);
    // Anzeige LED
    drawSmallDot(g, 22, 30, Color.yellow);

    return (sharedImage);
  }

  public final void drawBody(Color c, int x, int y) {
    defaultImage = createImage2(c);
    activeImage = buildIcon(c);
    unplaced = true;
    setSize(45, 60);
    snapToGrid(x, y);
    label = "Nand2";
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
