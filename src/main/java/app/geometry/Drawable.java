package app.geometry;

import java.awt.Graphics;

/**
 * A painter that a mode or tool plugs into a view port (ViewPort.addPainter). Each frame the port
 * calls paintBackground before it draws the elements and paint after them.
 */
public interface Drawable {
    void paintBackground(Graphics g, ViewPort port);

    void paint(Graphics g, ViewPort port);
}
