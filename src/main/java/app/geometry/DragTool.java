/*
 * Docking strategy that attaches a dockable element to the element under the mouse, shared as one
 * lazily created instance. handleMouse searches the view for a hit element and stores it with its
 * hit point as the dock target. handleEvent then places the handler's state at the projected float
 * position plus that dock point. initState prepares a fresh dockable for this mode with a fixed
 * diagonal offset.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Docking strategy that attaches a dockable element to the element found
 * under the mouse.
 */
public final class DragTool extends ToolHandler {
    
	private static DragTool instance;
	
    private DragTool() {
    }
    
	/**
	 * Lazy instantiation / Singleton pattern
	 */
    public final static DragTool getInstance() {
    	if (instance == null) {
            instance = new DragTool();
        }
        return instance;
    }

	/**
	 * If an element is hit, dock the dockable to it.
	 */
	public final boolean handleMouse(AbstractDockablePG geo, DockableElement handler, int x, int y, Vec vec, Construction construction, ViewPort view) {
		PGElement element = null;
		DrawableElement node = view.elements.findElementAt(x, y, geo.dockElement, view.enabled, geo);
        if (node != null) {
            element = node.element;
        }
        
        
		if (element != null) {
			// This is computed before dockElement is overwritten, so texts are refreshed only when
			// the target actually changes; repeated hits on the same element skip refreshTexts.
			boolean isNew = element != geo.dockElement;

			geo.dockMode = 1;
			geo.dockElement = element;
			geo.dockRatio = 0.5;
			// Every hit resets the ratio to 0.5 and replaces the dock point with the element's hit
			// target for this mouse position and vector.
			geo.dockPoint.set(element.getHitTarget(view, x, y, vec));

			if (isNew) {
				construction.refreshTexts(element);
			}
		}

		if (element != null) {
            return true;
        } else {
            return false;
        }
	}

    public final void handleEvent(DockableElement handler) {
		AbstractDockablePG geo = handler.getDockable();
		handler.view.coordinates.project(geo.floatPosition, handler.state);
		// The dock point acts as an offset added to the projected float position.
		handler.state.addAssign(geo.dockPoint);

		// Visibility follows the dock element: the handler shows only if that element is visible
		// and either movable or the view is enabled.
		handler.visible = ((PGElement)geo.dockElement).visible && (((PGElement)geo.dockElement).movable || ((ViewPort)handler.view).enabled);
	}

	public final static void initState(AbstractDockablePG dockable, Point2 pointElement, int side) {
		dockable.dockMode = 1;
		dockable.strategy = DragTool.getInstance();
		// The side value gives a diagonal offset; side 3 places the dock point at (3, -3).
		dockable.dockPoint.set(side, -side);
		dockable.dockElement = pointElement;
		dockable.dockRatio = 0.5;
	}
}
