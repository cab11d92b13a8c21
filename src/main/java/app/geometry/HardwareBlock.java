package app.geometry;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Base class for a hardware component drawn on the board.
 */
public abstract class HardwareBlock extends Toggleable {
    /** The image to display for this hardware */
    public Image defaultImage;

    /** The image to display for this hardware when inactive */
    public Image activeImage;

    /** Graphical properties: position and size */
    public int xPos = 0;
    public int yPos = 0;
    public int activeIndex = 0;
    public int width = 0;
    public int height = 0;
    /**
     * A text label for the block
     */
    public String label;
    /** When set, the block is skipped on output */
    public boolean unplaced;

    /**
     * Indicates whether this block is conductive at all.
     */
    public boolean isConductive() {
        return false;
    }

    /** How many clones of this block have been created so far */
    public int copyCount = 0;

    public Vector inputPorts = new Vector();

    public Vector outputPorts = new Vector();

    public static Image sharedImage;

    /**
     * Creates a copy of this block through its no-argument constructor.
     * @return the copy, or null if it could not be created.
     */
    public HardwareBlock duplicate() {
        try {
            // The class needs an accessible no-argument constructor; any failure is reported, null
            // is returned and copyCount stays unchanged.
            HardwareBlock copy = (HardwareBlock) getClass().newInstance();
            copy.defaultImage = defaultImage;
            // The copy takes the resolved image, so it gets the default image when this block has
            // no active image.
            copy.activeImage = currentImage();
            // Snapping can move the copy off the source position onto the nearest 15-pixel grid
            // point.
            copy.snapToGrid(xPos, yPos);
            copy.width = width;
            copy.height = height;
            // Copies are numbered from this block's counter: label "A" gives copies "A0", "A1" and
            // so on.
            copy.label = label + copyCount;
            copy.unplaced = false;
            // Ports are appended after any the constructor already added, and each copied port is
            // owned by the new block.
            copy.copyPortsFrom(this);
            copy.activeIndex = activeIndex;
            copyCount++;
            return copy;
        } catch (Exception e) {
            System.err.println("COPY error: " + e);
            Thread.dumpStack();
            return null;
        }
    }

    /**
     * Draw the graphics for the hardware.
     * @param g the graphics to draw with.
     * @param c the image observer.
     */
    public void drawTo(Graphics g, Component c) {
        drawHighlight(g);
        // When the selected port is active, the default image is shown. Otherwise the current
        // image is shown.
        Image im = isActiveOutput() ? defaultImage : currentImage();
        g.drawImage(im,xPos,yPos,c);
    }

    /**
     * Image drawing helper.
     * @return the inactive image if there is one, else the default image.
     */
    public final Image currentImage() {
        return activeImage == null ? defaultImage : activeImage;
    }

    /**
     * activeIndex selects an output port first. Past the outputs, the input at the same index is
     * used. A negative index selects no port.
     */
    private boolean isActiveOutput() {
        if (activeIndex < 0) {
            return false;
        } else if (outputPorts.size() > activeIndex) {
            return ((Ground) outputPorts.elementAt(activeIndex)).getMode().isThree();
        } else if (inputPorts.size() > activeIndex) {
            return ((Ground) inputPorts.elementAt(activeIndex)).getMode().isThree();
        } else {
            return false;
        }
    }

    /**
     * Draw the body of the hardware.
     * @param c the color to draw with.
     * @param x the x position.
     * @param y the y position.
     */
    public abstract void drawBody(Color c, int x, int y);

    /**
     * Highlighting.
     * @param g the graphics to draw with.
     */
    public final void drawHighlight(Graphics g) {
        if (super.marked) {
            g.setColor(Color.white);
            // Draws a white frame 2 pixels wider than the block on each side.
            g.fillRect(xPos - 2 ,yPos - 2 ,width + 4,height + 4);
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void refresh() {}

    /**
     * Supported distinction between click hit and rubber band.
     * @param x x position of the click
     * @param y y position of the click
     * @return whether the hardware block reacts to clicks
     */
     public boolean handlesClick(int x, int y) {
        return false;
    }


    /**
     * Adds a new input port.
     * @param name the name of the port
     * @param x the port x offset
     * @param y the port y offset
     * @return the object representing it.
     */
    public final Ground addInputPort(String name, int x, int y) {
        Ground port = new Ground();
        inputPorts.addElement(port);
        port.layout = this;
        port.label = name;
        port.setPosition(x, y);
        port.state = 1;
        return port;
    }
    /**
     * Adds a new output port.
     * @param name the name of the port
     * @param x the port x offset
     * @param y the port y offset
     * @return the object representing it.
     */
    public final Ground addOutputPort(String name, int x, int y) {
        Ground port = new Ground();
        outputPorts.addElement(port);
        port.layout = this;
        port.label = name;
        port.setPosition(x, y);
        port.state = 2;
        return port;
    }

    /**
     * Register the block into the overlay.
     * @param c construction context to use (provides the overlay).
     */
    public void register(ConstructionKernel c) {
        // The body is drawn at a fixed 200,200 before the block joins the overlay.
        drawBody(c.colorSettings.background, 200, 200);
        unplaced = false;
        c.overlay.gadgets.addElement(this);
    }


    /**
      * Check whether there is an object under a point.
      *
      * @param x the x location.
      * @param y the y location.
      *
      * @return a port or this block if there is any fitting, else null.
      */
     public final Object hitTest(int x, int y) {
         // Ports win over the body and inputs over outputs. The first hit is returned.
         for (int i = 0; i < inputPorts.size(); i++) {
            Object result;
            if ((result = ((Ground) inputPorts.elementAt(i)).hitTest(x,y)) != null)  {
                return result;
            }
         }
         for (int j = 0; j < outputPorts.size(); j++) {
            Object result;
            if ((result = ((Ground) outputPorts.elementAt(j)).hitTest(x,y)) != null)  {
                return result;
            }
         }

             // Comparisons are strict, so points on the block's edges miss the body.
             return (x > this.xPos && y > this.yPos && xPos + width > x && yPos + height > y)
                 ? this : null;
     }


     /**
      * Snap the position to grid.
      */
     public final void snapToGrid(int x, int y) {
         // Adding 7 before cutting back to a multiple of 15 rounds to the nearest grid point: 22
         // becomes 29, then 15, and 23 becomes 30. Negative values move toward zero because Java's
         // remainder keeps the sign.
         x +=7;
         y +=7;
         x = x - x % 15;
         y = y - y % 15;
         this.xPos = x;
         this.yPos = y;
     }


     /**
      * Store the size.
      * @param w width
      * @param h height
      */
     public final void setSize(int w, int h) {
         this.width = w;
         this.height = h;
     }

     /**Set the defined position. */
     public final void setPos(int x, int y) {
         this.xPos = x;
         this.yPos = y;
     }

    /**
     * Draw all ports of this block.
     * @param g the graphics to draw with.
     * @param c the image observer.
     */
     public final void drawPorts(Graphics g, Component c) {
         for (int i = 0; i < inputPorts.size(); i++) {
            ((Ground) inputPorts.elementAt(i)).draw(g);
         }
         for (int i = 0; i < outputPorts.size(); i++) {
            ((Ground) outputPorts.elementAt(i)).draw(g);
         }
     }

    /**
     * Update the ports.
     */
     public final void updatePorts()
     {
         for (int i = 0; i < inputPorts.size(); i++) {
            ((Ground) inputPorts.elementAt(i)).update();
         }
         for (int i = 0; i < outputPorts.size(); i++) {
            ((Ground) outputPorts.elementAt(i)).update();
         }
     }

     /**
      * The label for the user interface.
      * @return the label
      */
     public final String toString() {
         return label;
     }

     /**
      * Appends copies and keeps existing ports, so a block that already has ports ends up with
      * both sets.
      */
     public final void copyPortsFrom(HardwareBlock other) {
        for (int i = 0; i < other.inputPorts.size(); i++) {
            Ground port = ((Ground) other.inputPorts.elementAt(i)).copy();
            inputPorts.addElement(port);
            port.layout = this;
        }
        for (int i = 0; i < other.outputPorts.size(); i++) {
            Ground port = ((Ground) other.outputPorts.elementAt(i)).copy();
            outputPorts.addElement(port);
            port.layout = this;
        }
     }

     /**
      * Output the state of this hardware operation into the file.
      */
     public final void writeHardware(PrintWriter p) {
         if (unplaced) {
            return;
         }
         String klass = getClass().getName();
         // Only the simple class name is written. Without a package, lastIndexOf gives -1 and the
         // whole name is kept.
         String simple = klass.substring(klass.lastIndexOf(".") + 1, klass.length());
         p.println("hardware { " + simple + "();");
         p.println("   setxPos(" + xPos + ");");
         p.println("   setyPos(" + yPos + ");");
         for (int i = 0; i < inputPorts.size(); i++) {
            Ground port = (Ground) inputPorts.elementAt(i);
            // An id of 0 is not written. The index is the port's list position, so port order
            // defines the mapping.
            if (port.id != 0) {
                p.println("   setInId(" + i + "," + port.id + ");");
            }
         }
         for (int i = 0; i < outputPorts.size(); i++) {
            Ground port = (Ground) outputPorts.elementAt(i);
            if (port.id != 0) {
                p.println("   setOutId(" + i + "," + port.id + ");");
            }
         }
         // Subclass properties go inside the braces, before the closing line.
         writeExtra(p);
         p.println("   }");
     }

     /**
      * The reader's side of writeHardware: position, and the ids of the ports by their index,
      * by which the wires read after the blocks find their ends (CircuitCanvas.addWire).
      */
     public final void setxPos(Complex x) {
         this.xPos = (int) x.re;
     }

     public final void setyPos(Complex y) {
         this.yPos = (int) y.re;
     }

     public final void setInId(Complex index, Complex id) {
         ((Ground) inputPorts.elementAt((int) index.re)).id = readId((int) id.re);
     }

     public final void setOutId(Complex index, Complex id) {
         ((Ground) outputPorts.elementAt((int) index.re)).id = readId((int) id.re);
     }

     /**
      * Ids handed out later (Marker2.assignId) must not repeat one read from a file.
      */
     public static final int readId(int id) {
         Marker2.nextId = Math.max(Marker2.nextId, id);
         return id;
     }

     /**
      * Additional properties to write that are specified in the subclass.
      */
     public void writeExtra(PrintWriter p) { }
}
