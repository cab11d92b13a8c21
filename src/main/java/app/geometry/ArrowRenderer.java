package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Arrow heads on lines and arcs.
 */
public final class ArrowRenderer {

    private ArrowRenderer() {
    }

    /**
     * Draws filled arrow heads with their tip at tip, pointing away from from (a point just
     * behind the tip on the curve). count heads are drawn one behind the other. Their size
     * grows with the owner's line thickness.
     */
    public static final void drawWithArrows(Graphics g, Point4 tip, Point4 from, int count, Color color,
	    DrawableElement owner) {
	double dx = tip.x - from.x;
	double dy = tip.y - from.y;
	double len = Math.sqrt(dx * dx + dy * dy);
	if (len == 0.0 || Double.isNaN(len)) {
	    return;
	}
	double size = 10.0 + 2.0 * owner.getStyle().thickness;
	double ux = dx / len, uy = dy / len;
	g.setColor(color);
	int[] xs = new int[3];
	int[] ys = new int[3];
	for (int i = 0; i < count; i++) {
	    double tx = tip.x - i * ux * size * 0.6;
	    double ty = tip.y - i * uy * size * 0.6;
	    double bx = tx - ux * size;
	    double by = ty - uy * size;
	    xs[0] = (int) Math.round(tx);
	    ys[0] = (int) Math.round(ty);
	    xs[1] = (int) Math.round(bx - uy * size * 0.4);
	    ys[1] = (int) Math.round(by + ux * size * 0.4);
	    xs[2] = (int) Math.round(bx + uy * size * 0.4);
	    ys[2] = (int) Math.round(by - ux * size * 0.4);
	    g.fillPolygon(xs, ys, 3);
	}
    }
}
