/*
 * Shows a time code as bold monospaced text at a fixed spot near the top-left, over a lightly
 * tinted rounded box; setTime replaces the text that later paint calls draw.
 */
package app.geometry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class TimeCodeHintPainter implements Drawable {
    public final Font font = new Font("Monospaced", 1, 40);
    private String text = "00:00:00";
    private int margin = 5;

    static {
        // Looks up this name in ClassRegistry once, when the class loads; the result is not kept.
        ClassRegistry.lookup("de.telnetec.ports.TimeCodeHinter");
    }

    public final void paintBackground(Graphics g, ViewPort port) {
        FontMetrics fm = g.getFontMetrics(this.font);
        // Measured with the same font that paint uses, so the box fits the text with margin pixels
        // on every side; the baseline of 50 matches drawString.
        int width = fm.stringWidth(this.text);
        int height = fm.getAscent();
        g.setColor(port.style.tint(0.1));
        g.fillRoundRect(10 - this.margin, 50 - height - this.margin, width + 2 * this.margin, height + 2 * this.margin, this.margin, this.margin);
    }

    public final void paint(Graphics g, ViewPort port) {
        Font oldFont = g.getFont();
        g.setFont(this.font);
        g.drawString(this.text, 10, 50);
        g.setFont(oldFont);
    }

    public final void setTime(long h, long m, long s) {
        NumberFormat nf = new DecimalFormat("00");
        // Each part is padded to at least two digits: setTime(1, 5, 42) gives "01:05:42", while
        // 123 hours prints as "123".
        this.text = nf.format(h).concat(":").concat(nf.format(m)).concat(":").concat(nf.format(s));
    }
}
