package app.geometry;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A Panel that supports double buffering.<p>
 * Double buffering helps to reduce flickering when scattered updates are done frequently.
 *
 * @see Container
 */

public abstract class DoubleBufferedPanel extends Container {

    /** The offscreen image available between calls of paint methods */
    private Image offscreen;

    /** The graphics context associated with the off screen image */
    private Graphics offscreenGraphics;

    /** Is the offscreen image valid? */
    private boolean offscreenValid = false;

    /** stores the size of this Panel at the time the offscreen images were created */
    private Dimension lastSize = new Dimension(0, 0);

    /** Default constructor */
    public DoubleBufferedPanel() { super(); }

    /** Updating goes straight to paint, without clearing the background first. */
    public void update(Graphics graphics) {
        // Skipping the default background clear avoids a flash before the buffered content is
        // drawn.
        paint(graphics);
     }

    /** This must be implemented by inheriting classes.
        It is the actual method that performs custom drawing. */
    public abstract void paintContent(Graphics graphics);

    /** Paints through the container's own paint method, bypassing the buffer. */
    public final void paintUnbuffered(Graphics graphics) { super.paint(graphics); }

    /** On Mac OS X the content is painted directly, elsewhere through the offscreen image. */
    public final void paint(Graphics graphics) {
        if (OsInfo.isMacOsX) { paintContent(graphics); return; }

        Dimension size = getSize();
        // The buffer is recreated when the size changes or no image exists yet. lastSize is stored
        // only afterwards.
        if (!size.equals(this.lastSize) || this.offscreen==null) {
            this.createBuffer(size, graphics);
            this.lastSize = size;
        }
        paintContent(this.offscreenGraphics);
        graphics.drawImage(this.offscreen, 0, 0, this);
    }

    /** Creates the offscreen image; falls back to the given graphics when no image
        or image graphics can be obtained. */
    private void createBuffer(Dimension size, Graphics graphics) {
        this.offscreen = this.createImage(size.width, size.height);
        if (this.offscreen==null) {
            // Falls back to the caller's graphics. offscreenValid false marks it as not owned
            // here, and offscreen stays null, so the next paint tries again.
            this.offscreenGraphics = graphics;
            this.offscreenValid = false;
            return;
        }
        // Only graphics obtained from an image are disposed; a borrowed screen graphics belongs to
        // the caller.
        if (this.offscreenGraphics!=null && this.offscreenValid) this.offscreenGraphics.dispose();
        this.offscreenGraphics = this.offscreen.getGraphics();
        if (this.offscreenGraphics==null) {
            this.offscreenGraphics = graphics;
            this.offscreenValid = false;
            return;
        }
        this.offscreenValid = true;
    }

}
