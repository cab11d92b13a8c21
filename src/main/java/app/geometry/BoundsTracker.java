/*
 * A single shared listener saves a BufferedDialog's bounds to Preferences under the dialog's title
 * each time the dialog is moved or resized. Shown and hidden events are ignored.
 */
package app.geometry;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

// stores the bounds of moved or resized dialogs in the preferences
final public class BoundsTracker implements ComponentListener {

	private static BoundsTracker instance;
	
	static {
		new Hashtable(5);
		instance = new BoundsTracker();
	}

	public static final BoundsTracker getInstance() {
		return instance;
	}

	private void updateBounds(ComponentEvent ce) {
        BufferedDialog dialog = null;
        // A source that is not a BufferedDialog fails the cast; the exception is swallowed and the
        // event ignored. Dialogs with a null title are skipped.
        try {
            dialog = (BufferedDialog) ce.getSource();
		} catch (Exception e) { }
        
        if (dialog == null) return;

        String id = dialog.title;

        if (id == null) return;

        Preferences.setRectangle(id, dialog.getBounds());
	}

	public final void componentResized(ComponentEvent ce) {
		updateBounds(ce);
	}

	public final void componentMoved(ComponentEvent ce) {
		updateBounds(ce);
	}

	public final void componentHidden(ComponentEvent ce) {
	}

	public final void componentShown(ComponentEvent ce) {
	}
}
