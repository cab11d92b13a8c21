package app.geometry;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Tells its listeners when a construction window becomes the active window, with the context of
 * that window. Windows that are no construction windows change nothing.
 */
public final class EventHub {
	private static EventHub instance;

	private Vector listeners = new Vector();

	private EventHub() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("activeWindow",
				new PropertyChangeListener() {
					public final void propertyChange(PropertyChangeEvent e) {
						AppContext context = AppContext.of((Window) e.getNewValue());
						if (context != null) {
							fire(new ContextEvent(context));
						}
					}
				});
	}

	public static final synchronized EventHub getInstance() {
		if (instance == null) {
			instance = new EventHub();
		}
		return instance;
	}

	public final void addListener(ContextListener listener) {
		listeners.addElement(listener);
	}

	private void fire(ContextEvent e) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((ContextListener) all[i]).contextChanged(e);
		}
	}
}
