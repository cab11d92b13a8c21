/*
 * Thin AWT bar with a preferred size of 2000x4, drawn no wider than its parent's inner width. On
 * Mac OS X it fills a rectangle barHeight tall in the system border color. Elsewhere it draws a
 * raised light-gray 3D rectangle 3 + barHeight tall. paint reads the parent's size and insets, so
 * the component must have a parent when painted.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public final class ProgressBar extends Component implements RepaintTarget {
    public Dimension size;
    public int barHeight = 0;

    public ProgressBar() {
        this.size = new Dimension(2000, 4);
    }

    public final void paint(Graphics g) {
        Dimension componentSize;
        componentSize = this.getSize();
        Dimension parentDimension = this.getParent().getSize();
        Insets parentInsets = this.getParent().getInsets();

        // Example: a parent 300 wide with insets of 5 on each side and an own width of 2000 gives
        // min(289, 1999) = 289.
        int width = Math.min(parentDimension.width - 1 - parentInsets.left - parentInsets.right, componentSize.width - 1);

        if (OsInfo.isMacOsX) {
            g.setColor(OsInfo.borderColor);
            g.fillRect(0, 0, width, this.barHeight);
        } else {
            g.setColor(Color.lightGray);
            // With barHeight 0 this branch still draws a rectangle 3 tall, while the Mac branch
            // fills nothing.
            g.draw3DRect(0, 0, width, 3 + this.barHeight, true);
        }
    }

    /**
     * Paints directly without clearing the background first.
     */
    public final void update(Graphics g) {
        this.paint(g);
    }

    public final Dimension getPreferredSize() {
        return this.size;
    }
}
