package app.geometry;

import java.awt.Color;

/**
 * A painter that takes a color with each call.
 */
public interface ColoredPainter extends RepaintTarget, Receiver {

    /**
     * Paints point num with the given size in the given color.
     */
    public void paintPoint( int num, int size, Color color);
}
