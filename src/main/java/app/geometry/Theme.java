package app.geometry;

import java.awt.Color;
import java.util.Observable;

/**
 * Colour scheme of a kernel's ports: background, the colour of text and marks ("black"), the
 * highlight colour, and four colour tables (points, lines, fills, text). Observers hear of every
 * change, so the ports can repaint.
 */
public final class Theme extends Observable {
    public Color background = Color.white;

    /**
     * Colour of labels, text and marks; set as the "black" colour.
     */
    public Color labelColor = Color.black;

    public Color highlightColor = new Color(255, 200, 0);

    /**
     * Fill of elements that have no fill colour of their own.
     */
    public Color defaultFill = new Color(200, 200, 200);

    public double scale = 1.0;

    /**
     * The standard colour table that the axes are derived from.
     */
    public Renderer colors;

    public Renderer firstAxis;

    public Renderer secondAxis;

    public Renderer thirdAxis;

    public Renderer fourthAxis;

    private static final Color[] STANDARD = { Color.white, Color.black, Color.red,
	    new Color(0, 160, 0), Color.blue, Color.cyan, Color.magenta, Color.yellow,
	    Color.orange, Color.pink, Color.gray, new Color(128, 0, 0), new Color(0, 0, 128),
	    new Color(128, 0, 128), new Color(0, 128, 128), new Color(128, 128, 0) };

    public Theme() {
	colors = new Renderer(this, (Color[]) STANDARD.clone());
	firstAxis = new Renderer(this, colors.colors);
	fourthAxis = new Renderer(this, colors.colors);
	secondAxis = new Renderer(this, new Color[STANDARD.length]);
	thirdAxis = new Renderer(this, new Color[STANDARD.length]);
	derive();
    }

    /**
     * Points and text use the standard table itself; lines use it a shade darker and fills a
     * lighter mix with white.
     */
    private void derive() {
	for (int i = 0; i < colors.colors.length; i++) {
	    secondAxis.colors[i] = colors.colors[i].darker();
	    thirdAxis.colors[i] = ColorUtil.mixPlain(colors.colors[i], Color.white, 0.5);
	}
    }

    /**
     * Tells the observers that a colour or the scale changed.
     */
    public final void changed() {
	derive();
	setChanged();
	notifyObservers();
    }

    public final void setBackgroundColor(Color c) {
	background = c;
	changed();
    }

    public final void setBlackColor(Color c) {
	labelColor = c;
	changed();
    }

    public final void setHighlightColor(Color c) {
	highlightColor = c;
	changed();
    }

    public final void setScale(double s) {
	scale = s;
	changed();
    }

    /**
     * The label colour mixed into the background: weight 1 gives the label colour, 0 the
     * background.
     */
    public final Color shade(double weight) {
	return ColorUtil.mixPlain(labelColor, background, clamp(weight));
    }

    /**
     * The highlight colour mixed into the background, weighted like shade.
     */
    public final Color tint(double weight) {
	return ColorUtil.mixPlain(highlightColor, background, clamp(weight));
    }

    /**
     * The background with the given opacity, for veils over what was drawn before.
     */
    public final Color withAlpha(double alpha) {
	return new Color(background.getRed(), background.getGreen(), background.getBlue(),
		(int) (255 * clamp(alpha)));
    }

    private static double clamp(double d) {
	return d < 0.0 ? 0.0 : (d > 1.0 ? 1.0 : d);
    }
}
