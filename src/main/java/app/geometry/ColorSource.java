package app.geometry;

import java.awt.Color;

/**
 * Holds a color that the color chooser reads when it is pointed at the holder and writes back
 * whenever a channel slider moves.
 */
public interface ColorSource {
	public Color getColor();

	public void setColor(Color color);
}
