package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;

import java.awt.Graphics;

/**
 * View of an element made of several sub-elements (PGMElement). Each used sub-element gets the
 * view the port's factory makes for it, and this view updates, draws and hit-tests them together.
 * A hit records the index of the sub-element in the element's lastIndex, which its click handling
 * reads.
 */
public class CompositeView extends DrawableElement {
    public DrawableElement[] parts = new DrawableElement[0];

    public CompositeView(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * A part's view is made again only when its slot holds another element than before.
     */
    public void updateState() {
        PGMElement multi = (PGMElement) element;
        visible = multi.visible;
        if (parts.length != multi.count) {
            parts = new DrawableElement[multi.count];
        }
        for (int i = 0; i < multi.count; i++) {
            PGElement part = multi.elements[i];
            if (part == null || !multi.usedFlags[i]) {
                parts[i] = null;
                continue;
            }
            if (parts[i] == null || parts[i].element != part) {
                parts[i] = view.findDrawable(part);
            }
            if (parts[i] != null) {
                parts[i].updateState();
            }
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].visible) {
                parts[i].paint(g);
            }
        }
    }

    public boolean hitTest(int x, int y) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].visible && parts[i].hitTest(x, y)) {
                ((PGMElement) element).lastIndex = i;
                return true;
            }
        }
        return false;
    }
}
