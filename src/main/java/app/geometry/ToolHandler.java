/*
 * Base class for handlers of mouse input on a dockable tool. Subclasses implement handleMouse and
 * handleEvent; unless overridden, onDeselect does nothing and createPopup returns null.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

public abstract class ToolHandler {

    /** The method which handles the DockableElement d.
     * */
    public abstract boolean handleMouse(AbstractDockablePG tool,
            DockableElement d, int keys, int selMask, Vec v, Construction c, ViewPort view);

    public abstract void handleEvent(DockableElement d);

    public void onDeselect(AbstractDockablePG dp) {
    }

    public Drawable createPopup(ViewPort view) {
        return null;
    }
}
