package app.geometry;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * One &lt;applet&gt; tag of a page, as HtmlAppletParser reads it: the tag's attributes (code,
 * codebase, width, height, ...), its &lt;param&gt; values and the HTML between the tags. It is the
 * applet's stub: the applet asks it for its parameters, document base and code base. The host
 * that runs the applet sets applet and context.
 */
public final class AppletContainer implements AppletStub {
	private final URL documentBase;

	/**
	 * Attribute and parameter names are kept in lower case, as HTML does not tell case apart.
	 */
	private final Hashtable attributes = new Hashtable();

	private final Hashtable params = new Hashtable();

	/**
	 * The HTML inside the applet tag, which a page shows where it cannot run the applet.
	 */
	private final StringBuffer alternateHtml = new StringBuffer();

	public Component applet;

	public AppletContext context;

	public AppletContainer(URL documentBase) {
		this.documentBase = documentBase;
	}

	public final void setAttribute(String name, String value) {
		attributes.put(name.toLowerCase(), value);
	}

	public final void setParam(String name, String value) {
		params.put(name.toLowerCase(), value);
	}

	public final void appendHtml(String html) {
		alternateHtml.append(html);
	}

	/**
	 * A param of the name, else an attribute of the tag (so width and height can be read too),
	 * else null.
	 */
	public final String getParameter(String name) {
		String key = name.toLowerCase();
		String value = (String) params.get(key);
		return value != null ? value : (String) attributes.get(key);
	}

	public final URL getDocumentBase() {
		return documentBase;
	}

	/**
	 * The codebase attribute taken relative to the document base, else the folder of the document.
	 */
	public final URL getCodeBase() {
		String codebase = (String) attributes.get("codebase");
		try {
			if (codebase == null) {
				return new URL(documentBase, ".");
			}
			return new URL(documentBase, codebase.endsWith("/") ? codebase : codebase + "/");
		} catch (MalformedURLException e) {
			return documentBase;
		}
	}

	public final boolean isActive() {
		return applet != null && applet.isShowing();
	}

	public final AppletContext getAppletContext() {
		return context;
	}

	/**
	 * Records the new size as the tag's width and height and gives it to the applet.
	 */
	public final void appletResize(int width, int height) {
		attributes.put("width", String.valueOf(width));
		attributes.put("height", String.valueOf(height));
		if (applet != null) {
			applet.setSize(width, height);
		}
	}
}
