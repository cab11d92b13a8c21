/*
 * Element container that can paint a preview of itself at a pixel position in a given view port.
 */
package app.geometry;

import java.awt.Graphics;

public interface PreviewPainter extends ElementContainer {
    public void paint(final Graphics g, final int x, final int y,
                             final ViewPort port);
}
