/*
 * Snapshots where an AbstractDockablePG sits: dock mode, dock element, dock point, ratio, float
 * position and strategy. recycle copies them from the element, reset writes them back, and
 * canRecycle says whether the element still matches. The dock point and float position are copied
 * into this state's own fields, so later moves of the element leave the snapshot unchanged.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Where a dockable element sits: docked to an element or floating. Recyclable, so an undo can put
 * the element back.
 */
public final class DockState implements Recyclable {
    private int dockMode;
    private PGElement dockElement;
    private double dockX, dockY;
    private double dockRatio;
    private Vec floatPosition = new Vec();
    private ToolHandler strategy;

    public DockState() {
    }

    public DockState(AbstractDockablePG element) {
        recycle(element);
    }

    /**
     * Doubles are compared with ==, so any change to the dock point or ratio makes the element
     * count as changed.
     */
    public final boolean canRecycle(Object key) {
        AbstractDockablePG e = (AbstractDockablePG) key;
        return e.dockMode == dockMode && e.dockElement == dockElement && e.dockPoint.x == dockX
                && e.dockPoint.y == dockY && e.dockRatio == dockRatio
                && e.floatPosition.equalsWithStatus(floatPosition);
    }

    /** Puts the element where this state says. */
    public final void reset(Object key) {
        AbstractDockablePG e = (AbstractDockablePG) key;
        e.dockMode = dockMode;
        e.dockElement = dockElement;
        e.dockPoint.set(dockX, dockY);
        e.dockRatio = dockRatio;
        e.floatPosition.set(floatPosition);
        e.strategy = strategy;
        // This runs last, once every field has been written back.
        e.construction.updateStyle();
    }

    /** Takes the state of the element. */
    public final void recycle(Object key) {
        AbstractDockablePG e = (AbstractDockablePG) key;
        dockMode = e.dockMode;
        dockElement = e.dockElement;
        dockX = e.dockPoint.x;
        dockY = e.dockPoint.y;
        dockRatio = e.dockRatio;
        floatPosition.set(e.floatPosition);
        strategy = e.strategy;
    }

    /**
     * An empty state holds zeros and a null dock element, so recycle must fill it before reset is
     * used.
     */
    public final Recyclable fresh() {
        return new DockState();
    }
}
