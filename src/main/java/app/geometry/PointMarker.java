/*
 * Zebra line in one fixed reddish color whatever the inversion flag, with a 4-pixel dot centered
 * on the first stroke point drawn before the line.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

public final class PointMarker extends ZebraLine {


    public PointMarker() { }

    public Color color = new Color(200, 70, 70);

    public final Color colorFor(boolean inv) {
	return color;
    }

    public final void drawZebra(Graphics g, ViewPort Construction, ObjectList points) {
	if (points.size() > 0) {
	    StrokePoint fp = points.first();
	    g.fillOval(fp.x - 2, fp.y - 2, 4, 4);
	}
	super.drawZebra(g, Construction, points);
    }

}
