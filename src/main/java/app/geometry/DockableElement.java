/*
 * Base class for drawable elements that dock to another element; it keeps their animated position
 * in state. refreshPosition adds a repaint check against the dock element, which uses the priority
 * recorded on the previous call. updateState copies the element's visibility and lets the
 * element's strategy, if it has one, act on this element.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

public abstract class DockableElement extends DrawableElement {

    public Point4 state;

    private int lastValue;

    public DockableElement(PGElement geo, ViewPort v) {
        super(geo, v);
        state = new Point4();
        lastValue = 0;
    }

    public int getLayer() {
        return 3;
    }

    public final boolean refreshPosition() {
        AbstractDockablePG d = (AbstractDockablePG) element;

        boolean test = super.refreshPosition();
        if (d.dockElement != null) {
            // lastValue holds the priority seen on the previous refresh (0 at first). It is
            // updated only after the check, so the next call compares against this one.
            test = test || d.dockElement.needsRepaint(lastValue);
            lastValue = d.dockElement.construction.getPriority();
        }

        return test;
    }

    public void updateState() {
        AbstractDockablePG d = (AbstractDockablePG) element;
        visible = ((PGElement) d).visible;
        if (d.strategy != null) {
            d.strategy.handleEvent(this);
        }
    }

    public abstract int getSize();

    public final Point4 getAnimation() {
        return state;
    }

    public final AbstractDockablePG getDockable() {
        return (AbstractDockablePG) element;
    }
}
