package app.geometry;

import java.util.Vector;

/**
 * The pieces a stroke falls into: boxes where it is short or bent, lines where it runs straight.
 * The last piece stays open, and is replaced by each add, until close ends it.
 */
public final class SegmentList {

    /** Of a piece only its kind and, for a line, its deviation are kept: nothing reads more. */
    private static final class Piece {
        boolean line;
        double error;

        Piece(boolean line, double error) {
            this.line = line;
            this.error = error;
        }
    }

    private Vector closed = new Vector();
    private Piece open;

    /**
     * Makes the open piece the line from point first to point last, whose largest deviation
     * relative to its length is error, with unit direction (dx, dy) and turns side changes.
     */
    public final void add(int first, int last, double error, double dx, double dy, int turns) {
        open = new Piece(true, error);
    }

    /** Makes the open piece the box minX..maxX by minY..maxY. */
    public final void add(int minX, int maxX, int minY, int maxY) {
        open = new Piece(false, 0);
    }

    /** Ends the open piece, so the next add starts a new one. */
    public final void close() {
        if (open != null)
            closed.addElement(open);
        open = null;
    }

    /** Drops all pieces. */
    public final void clear() {
        closed.removeAllElements();
        open = null;
    }

    /** The number of line pieces. */
    public final int segmentCount() {
        int n = 0;
        for (int i = 0; i < closed.size(); i++)
            if (((Piece) closed.elementAt(i)).line)
                n++;
        if (open != null && open.line)
            n++;
        return n;
    }

    /** The largest relative deviation of a line piece; 0 without lines. */
    public final double maxError() {
        double max = 0;
        for (int i = 0; i <= closed.size(); i++) {
            Piece p = i < closed.size() ? (Piece) closed.elementAt(i) : open;
            if (p != null && p.line && p.error > max)
                max = p.error;
        }
        return max;
    }
}
