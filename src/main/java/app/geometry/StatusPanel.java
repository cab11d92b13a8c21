/*
 * Tooltip-style component showing one line of text on a preference-colored background with a black
 * border; the font and its metrics are computed once for all instances. setText invalidates and
 * repaints, so the layout picks up the new preferred size: the text width plus 10, and the font
 * height plus 8.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public final class StatusPanel extends Component {


    public String text;

    private static final Font font = Preferences.getFont("cinderella.tooltip.font");
    private static final FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    private static final int descent 	 = metrics.getMaxDescent();
    private static final int ascent  	 = metrics.getMaxAscent();   final private Color background  = Preferences.getColor("cinderella.tooltip.color", new Color(255,244,168));
    public Dimension preferredSize = new Dimension(100, 10);

    public final void setText(String s) {
	text = s;

	invalidate();
	repaint();
    }

    public final void paint(Graphics g) {
	Dimension d = getSize();
	int h = d.height;
	int w = d.width;

	g.setFont(font);
	g.setColor(background);
	g.fillRect(0,0,w-1,h-1);
	g.setColor(Color.black);
	g.drawRect(0,0,w-1,h-1);

	g.drawString(text, 5, ascent+4);
    }

    /**
     * Painting without clearing works because paint covers the whole area itself.
     */
    public final void update(Graphics g) {
	paint(g);
    }

    public final Dimension getPreferredSize() {
	preferredSize.width = metrics.stringWidth(text)+10;
	preferredSize.height = descent + ascent + 8;
	return preferredSize;
    }

}
