package app.geometry;

import java.io.PrintWriter;

/**
 * Takes the line segments of a PostScript export. While an export runs, out is the page being
 * written and every segment becomes a stroked path; with no export running, segments are
 * dropped.
 */
public final class PostScriptWriter {
    public static PrintWriter out = null;

    private PostScriptWriter() {
    }

    public static void drawLine(double x1, double y1, double x2, double y2) {
	if (out == null) {
	    return;
	}
	out.println(x1 + " " + y1 + " moveto " + x2 + " " + y2 + " lineto stroke");
    }
}
