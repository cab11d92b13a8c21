/*
 * Stand-in for an applet host (a browser plug-in or an applet viewer), which JDK 17 no longer has.
 * It does the host's part and no more: it reads an HTML page, finds its <applet> tags with the
 * project's HtmlAppletParser, makes each applet with the AppletContainer that the parser fills as
 * its stub, gives it an AppletContext, puts it in a frame of the applet's width and height and calls
 * init() then start(). As a browser leaving a page does, closing a frame closes its page: every
 * applet of the page gets stop(), then destroy(), and its frame goes.
 */
package applethost;

import app.geometry.AppletContainer;
import app.geometry.HtmlAppletParser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class AppletHost implements AppletContext {
	private final Vector applets = new Vector();
	private final Map streams = new HashMap();
	private int openFrames;

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java applethost.AppletHost PAGE.html");
			System.exit(2);
		}
		new AppletHost().open(toUrl(args[0]), true);
	}

	static URL toUrl(String page) throws IOException {
		File file = new File(page);
		return file.exists() ? file.getAbsoluteFile().toURI().toURL() : new URL(page);
	}

	/**
	 * Reads the page and starts each of its applets; returns the applets in page order. With
	 * exitOnClose, closing the last frame ends the program.
	 */
	public Vector open(URL page, boolean exitOnClose) throws Exception {
		Vector parts = new Vector();
		try (InputStream in = page.openStream(); Reader reader = new InputStreamReader(in, "UTF-8")) {
			new HtmlAppletParser(reader, page).parse(parts);
		}
		Vector started = new Vector();
		Vector frames = new Vector();
		for (int i = 0; i < parts.size(); i++) {
			if (parts.elementAt(i) instanceof AppletContainer) {
				started.addElement(start((AppletContainer) parts.elementAt(i), exitOnClose, frames));
			}
		}
		return started;
	}

	/**
	 * Starts the applet in a frame of its own, which it adds to frames, the frames of its page.
	 */
	private Applet start(AppletContainer stub, final boolean exitOnClose, final Vector frames) throws Exception {
		String code = stub.getParameter("code");
		if (code.endsWith(".class")) {
			code = code.substring(0, code.length() - ".class".length());
		}
		final Applet applet = (Applet) Class.forName(code.replace('/', '.')).getDeclaredConstructor().newInstance();
		stub.applet = applet;
		stub.context = this;
		applet.setStub(stub);
		applets.addElement(applet);
		int width = Integer.parseInt(stub.getParameter("width"));
		int height = Integer.parseInt(stub.getParameter("height"));
		final Frame frame = new Frame(code);
		frame.add(applet);
		// As in a browser, the applet has the page's size from before init: packed to it at once, the
		// frame doesn't pass through the size of the empty applet.
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
		if (!frames.isEmpty()) {
			// A page shows its applets one under another.
			Frame above = (Frame) frames.lastElement();
			frame.setLocation(above.getX(), above.getY() + above.getHeight());
		}
		openFrames++;
		frames.addElement(frame);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closePage(frames, exitOnClose);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	/**
	 * Closes a page as a browser leaving it does: first every applet of the page gets stop(), then
	 * each gets destroy() and its frame goes. With exitOnClose, the program ends once no frame is
	 * left.
	 */
	private void closePage(Vector frames, boolean exitOnClose) {
		for (int i = 0; i < frames.size(); i++) {
			((Applet) ((Frame) frames.elementAt(i)).getComponent(0)).stop();
		}
		for (int i = 0; i < frames.size(); i++) {
			Frame frame = (Frame) frames.elementAt(i);
			Applet applet = (Applet) frame.getComponent(0);
			applet.destroy();
			applets.removeElement(applet);
			frame.dispose();
			openFrames--;
		}
		frames.removeAllElements();
		if (openFrames == 0 && exitOnClose) {
			System.exit(0);
		}
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * The applet whose "name" parameter is the given name.
	 */
	public Applet getApplet(String name) {
		for (int i = 0; i < applets.size(); i++) {
			Applet applet = (Applet) applets.elementAt(i);
			if (name.equalsIgnoreCase(applet.getParameter("name"))) {
				return applet;
			}
		}
		return null;
	}

	public Enumeration getApplets() {
		return ((Vector) applets.clone()).elements();
	}

	/**
	 * There is no browser: the address is printed.
	 */
	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null) {
			streams.remove(key);
		} else {
			streams.put(key, stream);
		}
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
