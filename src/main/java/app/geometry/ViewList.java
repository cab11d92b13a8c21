/*
 * Holds the open views in the order they were added and forwards each operation to every view in
 * turn, so callers act on all views at once. Element changes, redraws, tool setup, cursor and
 * title changes are all plain loops over the vector. Nothing is cached, so views added or removed
 * between calls are picked up on the next call. setCursorForClass sets the cursor on the view
 * components themselves, while resetCursor sets it on their frames.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

/**
 * Manages the list of views and implements all view operations.
 */
public final class ViewList {
    /**
     * Only ViewPort instances enter through addView; setCursorForClass also treats each of them as
     * an AWT Component.
     */
    private Vector views = new Vector();

    public final int count() {
        return views.size();
    }

    public final ViewPort viewAt(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count()-1.
        return (ViewPort) views.elementAt(index);
    }

    public final void addView(ViewPort vp) {
        views.addElement(vp);
    }

    public final void removeView(ViewPort vp) {
        // Removes only the first element equal to vp; a view that was never added is ignored.
        views.removeElement(vp);
    }

    /**
     * Sets the cursor on every view that is an instance of the given class
     * (on all views if the class is null).
     */
    public final void setCursorForClass(int type, Class cl) {
        for (int i = 0; i < views.size(); i++) {
            final Component v = (Component) views.elementAt(i);
            // A null class selects every view. type must be one of the Cursor constants, or
            // getPredefinedCursor throws IllegalArgumentException.
            if (cl == null || cl.isInstance(v)) {
                v.setCursor(Cursor.getPredefinedCursor(type));
            }
        }
    }

    private void applyCursor(Cursor cursor) {
        for (int i = 0; i < views.size(); i++) {
            final ViewPort vp = viewAt(i);
            // Views without a frame are skipped. Toolkit.sync flushes pending display output, so
            // the new cursor shows at once.
            final Window frame = (Frame) vp.frame;
            if (frame != null) {
                frame.setCursor(cursor);
                frame.getToolkit().sync();
            }
        }
    }

    public final void resetCursor() {
        applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public final void onElementChanged(PGElement geo, ConstructionKernel engine) {
        for (int i = 0; i < views.size(); i++) {
            final ViewPort vp = viewAt(i);
            // Each view adds the element and then its port button, using the kernel passed in.
            vp.addElement(geo);
            vp.addPortButton(geo, engine);
        }
    }

    public final void onElementUpdate(PGElement geo) {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).removeElement(geo);
        }
    }

    public final void refreshAll() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).redraw();
        }
    }

    public final void finishAll() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).refreshElements();
        }
    }

    public final void prepareAll() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).clearElements();
        }
    }

    public final void refresh() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).resetElements();
        }
    }

    public final void deselectElement(PGElement geo) {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).unregisterElement(geo);
        }
        // The element is unlocked only after every view has unregistered it.
        geo.locked = false;
    }

    public final void clearViews() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).elements.clearPreviews();
        }
    }

    public final void updateViews() {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).clearAll();
        }
    }

    public final void resetPorts() {
        for (int i = 0; i < views.size(); i++) {
            ViewPort v = viewAt(i);
            // Only Euclidean views get resetView; the other views are left unchanged.
            if (v instanceof EuclideanPort) {
                ((EuclideanPort) v).resetView();
            }
        }
    }

    public final void applyChange(ConstructionKernel engine) {
        for (int i = 0; i < views.size(); i++) {
            // For each view the order is reset, then initTools with the kernel, then layoutTools,
            // so tools are laid out only after they are created.
            viewAt(i).reset();
            viewAt(i).initTools(engine);
            viewAt(i).layoutTools();
        }
    }

    public final void moveElement(PGElement geo, int direction, int focusIndex) {
        for (int i = 0; i < views.size(); i++) {
            viewAt(i).moveElement(geo, direction, focusIndex);
        }
    }

    public final void setTitle(String title) {
        for (int i = 0; i < views.size(); i++) {
            ViewPort vp = (ViewPort) views.elementAt(i);
            // Views without a frame, as an applet's, are skipped, as in applyCursor.
            if (vp.frame != null) vp.frame.setTitle(title);
        }
    }
}
