/*
 * Simulates a two-input gate element whose output is true only when neither input port's mode
 * reports isThree(). isConductive recomputes output on every call and forwards it to the output
 * port when it changes. drawBody creates the ports that isConductive reads, so it must run before
 * any evaluation.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Nor extends ToolIcon {

    //Interface-Methoden
    public final boolean isConductive() {

        boolean old = output;
        changed = false;
        // Traced: with both inputs not isThree(), the OR is false and output is true. A single
        // isThree() input makes output false.
        output =
                !(((Ground) inputPorts.elementAt(0)).getMode().isThree() |
                        ((Ground) inputPorts.elementAt(1)).getMode().isThree());

        // Because output starts false, the first call with idle inputs flips it to true and writes
        // the port.
        if (output != old) {
            changed = true;
            ((Ground) outputPorts.elementAt(0)).setValue(output);
        }
        return (changed);
    }

    public final Image createImage2(Color c) {
        Graphics g = createGraphics(c, 45, 60);
        drawBigBracket(g);
        g.drawLine(0, 15, 29, 15);
        g.drawLine(0, 45, 29, 45);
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
        label = "Nor";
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
