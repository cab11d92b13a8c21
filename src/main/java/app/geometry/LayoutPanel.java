/*
 * AWT container laid out by GridLayout2 that paints without the default clearing step and never
 * reports a zero size. Components added through addComponent get the constraint "*c" when the
 * panel is empty and "c" afterwards.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class LayoutPanel extends Container implements ExtendedElement {

    public LayoutPanel() {
        setLayout(new GridLayout2());
    }

    public final void update(Graphics g) {
        // Calling paint directly skips Container.update's background clear before painting.
        paint(g);
    }

    public final void setLayout2(LayoutManager mgr) {
        setLayout(mgr);
    }

    public final void addComponent(RepaintTarget target) {
        // Only the first component added receives "*c"; every later one receives "c".
        if (getComponentCount() == 0) {
            add("*c", (Component) target);
        } else {
            add("c", (Component) target);
        }
    }

    public final void addNamed(String name, RepaintTarget target) {
        add(name, (Component) target);
    }

    public final Dimension getSize() {
        Dimension d = super.getSize();
        // A real size is returned once either dimension is nonzero; before layout, when both are
        // zero, the 1 by 1 minimum stands in.
        if (d.width != 0 || d.height != 0) {
            return d;
        }
        return minimumSize;
    }

    public final Dimension getMinimumSize() {
        return minimumSize;
    }

    /**
     * One static Dimension is returned by getSize and getMinimumSize for every panel, so callers
     * must not modify it.
     */
    private static final transient Dimension minimumSize = new Dimension(1, 1);
}
