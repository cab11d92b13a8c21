/*
 * A titled AWT top-level window laid out by a GridLayout2. Containers are added as plain
 * components under the constraint "c", or under a caller-given name. setLayoutManager swaps the
 * layout, and refreshLayout clears the menu bar.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;

/**
 * The top-level window.
 */

public final class AppFrame extends Frame implements ContainerWindow {

    static {Logger.fromName("cinderella.AWTFrame");}

    private AppFrame() {
    };

    public AppFrame(String title) {
	super(title);
	setLayout(new GridLayout2());
    }

    public final void addContainer(RepaintTarget pg) {
	addComponent(((Component) pg));
    }

    public final void addComponent(Component c) {
	add("c", c);
    }

    public final void addNamedComponent(String name, RepaintTarget pg) {
	add(name, (Component) pg);
    }

    public final void removeAll() {
	super.removeAll();
    }

    public final void setLayoutManager(LayoutManager m) {
	setLayout(m);
    }

    public final void refreshLayout() {
	setMenuBar(null);
    }
}
