package app.geometry;

import java.awt.Color;

/**
 * Colour table of a port: elements pick their colour by index, blended into the theme's
 * background by their opacity. A theme holds four of them, one per kind of element.
 */
public final class Renderer {
    public Color[] colors;

    private Theme theme;

    public Renderer(Theme theme, Color[] colors) {
	this.theme = theme;
	this.colors = colors;
    }

    /**
     * Indices wrap around the table, so any index gives a colour.
     */
    public final Color getColor(int index) {
	int n = colors.length;
	return colors[((index % n) + n) % n];
    }

    public final void setColor(int index, Color c) {
	int n = colors.length;
	colors[((index % n) + n) % n] = c;
	theme.changed();
    }

    public final Color getBackground() {
	return theme.background;
    }

    /**
     * Colour index blended into the background: alpha 1 gives the table colour, 0 the
     * background.
     */
    public final Color paletteColor(int index, double alpha) {
	return ColorUtil.mixAlpha(getColor(index), theme.background, alpha);
    }

    /**
     * Free (movable) points show the table colour itself.
     */
    public final Color movableColor(int index, double alpha) {
	return paletteColor(index, alpha);
    }

    /**
     * Dependent points are drawn a shade darker than free ones.
     */
    public final Color pointColor(int index, double alpha) {
	return ColorUtil.mixAlpha(getColor(index).darker(), theme.background, alpha);
    }

    /**
     * Masses of the physics simulation are drawn a shade lighter than free points.
     */
    public final Color massColor(int index, double alpha) {
	return ColorUtil.mixAlpha(getColor(index).brighter(), theme.background, alpha);
    }
}
