package app.geometry;

import java.awt.Image;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the resources that ship with the program: images and additional message bundles.
 */
public final class Resources {
    private static final Logger log = Logger.fromName("de.telnetec.toolkit.Resources");

    /**
     * Bundles loaded so far, by name.
     */
    private static Hashtable bundles = new Hashtable();

    private Resources() {
    }

    /**
     * Returns the named image from the image resources, loading it on first use.
     */
    public static final Image loadImage(String name) {
        return ImageCache.getImage(name);
    }

    /**
     * Loads the named message bundle for the current locale, once. A missing bundle is logged and
     * null is returned.
     */
    public static final synchronized ResourceBundle loadBundle(String name) {
        ResourceBundle bundle = (ResourceBundle) bundles.get(name);
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(name, I18n.getLocale());
                bundles.put(name, bundle);
            } catch (MissingResourceException e) {
                log.warn("missing bundle " + name);
            }
        }
        return bundle;
    }
}
