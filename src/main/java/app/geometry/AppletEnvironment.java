/*
 * Exposes an applet's parameters, size and code base through the Listener2 interface by forwarding
 * each call to the wrapped Applet.
 */
package app.geometry;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public final class AppletEnvironment implements Listener2 {
	private Applet applet;

	public AppletEnvironment(Applet applet) {
		this.applet = applet;
	}

	public final String getParameter(String name) {
		return applet.getParameter(name);
	}

	public final Dimension getSize() {
		return applet.getSize();
	}

	public final URL getCodeBase() {
		return applet.getCodeBase();
	}
}
