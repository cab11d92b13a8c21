/*
 * A fixed-size, non-interactive AWT text area that word-wraps its text into lines and draws them
 * with the chosen horizontal and vertical alignment. setText computes the lines, line height and
 * total height from the dialog font metrics, and paint reuses those values, so text must go
 * through setText for size and drawing to agree. The preferred, minimum and maximum sizes are the
 * same Dimension object, so layouts treat the label as fixed.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * service class implementing a non-interactive label
 */
public final  class WrappedLabel extends Component implements RepaintTarget {

    public Dimension size;
    public String text;
    public FontMetrics fontMetrics;
    public Vector lines;
    public Insets margin = new Insets(10, 10, 10, 10);
    public int lineCount, lineHeight;
    // 1: center, 2: right, otherwise left
    public int horizontalAlign = 0;
    // 1: center, 2: bottom, otherwise top
    public int verticalAlign = 0;

    public WrappedLabel(String text) {
        // The default width is 560, or 80 percent of the screen width on narrower screens; for
        // example, a 480 px screen gives 384.
        int w = 560;
        int s =
                Toolkit.getDefaultToolkit().getScreenSize().width;
        if (w > s) {
            w = s * 8 / 10;
        }
        size = new Dimension(w, 120); // default size
        setText(text);
        setBackground(new Color(192, 192, 192));
        setForeground(Color.black);
    }

    public final void setText(String text) {
        this.text = text;
        Dimension dd = size.getSize();
        // Wrapping uses the width inside the left and right margins, which is 540 px at the
        // default size.
        dd.width -= margin.left + margin.right;
        fontMetrics = FontCache.dialogMetrics;
        String separators = " |" + ButtonFactory.lineSeparator;
        StringTokenizer st =
                new StringTokenizer(this.text, separators, true);

        lines = new Vector(5);
        StringBuffer sb = null;
        while (st.hasMoreTokens()) {
            String piece = st.nextToken();
            boolean newline = piece.equals("|") || piece.equals(ButtonFactory.lineSeparator);
            // A break ends the current line, and two breaks in a row add an empty line.
            if (newline) {
                if (sb != null) {
                    lines.addElement(sb.toString());
                }
                else lines.addElement("");

                sb = null;
            } else if (piece.equals(" ")) {
                // nothing to do here
            } else {
                // A word starts a new line when none is open, or when adding it after a space
                // would exceed the width; a word wider than the width by itself still gets a line
                // of its own.
                if (sb == null ||
                        fontMetrics.stringWidth(sb.toString() + " " + piece) > dd.width) {
                    // next line needed
                    // finish old one
                    if (sb != null) {
                        lines.addElement(sb.toString());
                    }
                    // start new one
                    sb = new StringBuffer(80);
                } else {
                    sb.append(" ");
                }
                sb.append(piece);
            }
        }
        if (sb != null) {
            lines.addElement(sb.toString());
        }

        // calculate real size
        lineCount = lines.size();

        lineHeight = fontMetrics.getAscent() + fontMetrics.getDescent() + 4;
        // One extra line height of room is added, then the total is rounded up to a multiple of 4;
        // for example, a line height of 17 with 2 lines gives 51, rounded to 52.
        int h = lineHeight * (lineCount + 1);

        // round up to next number multiple of 4
        h = (h + 3) / 4 * 4;
        size.height = h;
    }

    public final Dimension getPreferredSize() {
        return size;
    }

    public final Dimension getMinimumSize() {
        return size;
    }

    public final Dimension getMaximumSize() {
        return size;
    }

    public final void paint(Graphics g) {
        g.setFont(Preferences.getFont("cinderella.dialog.font"));
        g.setColor(Color.black);
        for (int n = 0; n < lineCount; n++) {
            String line = (String) lines.elementAt(n);
            int w =
                    fontMetrics.stringWidth(line);
            int y;
            if (verticalAlign == 1) {
                // Centring places the block midway and lifts it by 2 px, then adds the ascent to
                // reach the first baseline.
                y = (size.height - (lineCount * lineHeight)) / 2 - 2;
                y += fontMetrics.getAscent();
            } else if (verticalAlign == 2) {
                // Bottom alignment puts the last line's baseline at the bottom margin minus the
                // descent, with earlier lines stacked upward.
                y = size.height - margin.bottom - fontMetrics.getDescent() - (lineCount - 1) * lineHeight;
            } else /* TOP */ {
                y = margin.top + fontMetrics.getAscent();
            }
            y += n * lineHeight;
            int x;
            if (horizontalAlign == 1) {
                x = (size.width - w) / 2;
            } else if (horizontalAlign == 2) {
                x = size.width - w - margin.right - margin.left;
            } else /* LEFT */ {
                x = 0;
            }
            // The left margin is added for every alignment, so right-aligned text ends at the
            // right margin and centred text shifts right by the left margin.
            x += margin.left;
            g.drawString(line, x, y);
        }
    }

    public final void update(Graphics g) {
        // paint directly without clearing on Mac OS X
        if (OsInfo.isMacOsX) {
            paint(g);
        } else {
            // On other systems the default update clears to the background colour before painting.
            super.update(g);
        }
    }
}
