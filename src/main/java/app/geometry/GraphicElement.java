/*
 * Renders whatever a subclass draws into an offscreen translucent image and stores it in a single
 * DockableElement2 output. getOutputElements replaces graphic, so reset and setLabel act on
 * whichever instance was created last, or on the one made at construction.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public abstract class GraphicElement extends AlgorithmBase {

        public DockableElement2 graphic = new DockableElement2();

    public final void reset() {
        GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        // The extra pixel keeps drawing that reaches coordinate getWidth() or getHeight() inside
        // the image.
        BufferedImage img
            = gc.createCompatibleImage (getWidth()+1, getHeight()+1,
          Transparency.TRANSLUCENT);

        Graphics graphics = img.getGraphics();
        // The cast holds because BufferedImage.getGraphics returns a Graphics2D; the context is
        // disposed right after drawing.
        draw((Graphics2D) graphics);
        graphics.dispose();
        graphic.properties.swapLists();

        graphic.properties.addImage(graphic.floatPosition, img);

        updateStyle();
    }

    public abstract void draw (Graphics2D g);

    public abstract int getWidth();

    public abstract int getHeight();

    public final PGElement[] getOutputElements() {
        graphic = new DockableElement2();
        outputs = new PGElement[]{ graphic };
        graphic.construction = this;
        return outputs;
    }


    public final boolean hitTest (ConstructionKernel km, int x, int y) {
        return false;
    }


    public final void setLabel (String text) {
        graphic.name = text;
    }

}
