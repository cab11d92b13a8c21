/*
 * Simulates a one-input gate element whose output is the negation of the input port's isThree()
 * mode. isConductive reads port 0, created in drawBody, forwards output to the single output port
 * and returns true only when the value changed.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Not extends ToolIcon {

    //Interface-Methoden
    public final boolean isConductive() {

        boolean old = output;
        changed = false;
        // Because the field starts false, an input that is not isThree() on the first call gives
        // true, so the port is written at once.
        output =
                !((Ground) inputPorts.elementAt(0)).getMode().isThree();

        if (output != old) {
            changed = true;
            ((Ground) outputPorts.elementAt(0)).setValue(output);
        }
        return (changed);
    }

    public final Image createImage2(Color c) {
        Graphics g = createGraphics(c, 30, 30);
        drawBracketIcon(g);
        g.drawLine(0, 15, 7, 15);
        g.drawLine(23, 15, 30, 15);
        // Negationspunkt
        g.fillArc(19, 12, 7, 7, 0, 360);
        g.drawArc(19, 12, 7, 7, 0, 360);
        drawDot(g, 23, 15);

        // Anzeige LED
        drawSmallDot(g, 13, 15, Color.yellow);
        return (sharedImage);
    }

    public final void drawBody(Color c, int x, int y) {
        defaultImage = createImage2(c);
        activeImage = buildIcon(c);
        unplaced = true;
        setSize(30, 30);
        snapToGrid(x, y);
        label = "Not";
        // Eingabe Ports
        addInputPort("In1", 0, 15);
        // Ausgabe Ports
        addOutputPort("Out1", 30, 15);
        activeIndex = 0;
    }

    // Attribute
    public boolean output = false;
    public boolean changed = false;
}
