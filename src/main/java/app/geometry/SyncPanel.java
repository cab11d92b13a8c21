/*
 * A LayoutPanel whose add overloads run inside a block synchronized on the default Toolkit object.
 * Adds from different threads are therefore serialized with each other and with any other code
 * that locks that same object.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Toolkit;

public final class SyncPanel extends LayoutPanel {
    // Adds components while holding the AWT toolkit lock
    public final Component add(Component component) {
        synchronized (Toolkit.getDefaultToolkit()) {
            return super.add(component);
        }
    }

    public final Component add(String name, Component component) {
        synchronized (Toolkit.getDefaultToolkit()) {
            return super.add(name, component);
        }
    }
}
