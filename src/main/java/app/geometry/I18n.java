package app.geometry;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public final class I18n
{
    private final static ClassHandle logger = ClassHandle.fromName("de.telnetec.controls.Intl");
    /**
     * main locale for actual viewer
     */
    public static Locale locale;

    private static ResourceBundle bundle;

    /**
     * The bundle is loaded once, at class load, for the default locale. Assigning locale later
     * does not reload it, since only this block calls loadBundle.
     */
    static
    {
        locale = Locale.getDefault();
        loadBundle();
    }

    private static void loadBundle()
    {
        try
        {
            bundle = ResourceBundle.getBundle("Messages", locale);
        }
        // if this fails, get rid of the bundle
        catch (Exception e)
        {
            logger.error("when loading Messages", e);
            bundle = null;
        }
    }

    /**
     * Fetch a message string.
     *
     * @param  key  the message key for the string
     * @returns  the  value of the string in the default locale
     */
    public static final String getMessage(String key)
    {
        return getText(key + ".message");
    }

    /**
     * Fetch an internationalized name of an element.
     *
     * @param  key  the message key for the string
     * @returns  the  value of the string in the default locale
     */
    public static final String getName(String key)
    {
        return getText(key + ".name");
    }

    public static final String getMenuText(String key)
    {
        return getText(key + ".menu");
    }

    public static final String getTooltip(String key)
    {
        return getText(key + ".tooltip");
    }

    public static final String getIconPath(String key)
    {
        // Falls back to null, whereas the other getters fall back to the full key itself, for
        // example "save.tooltip".
        return lookup(key + ".icon", null);
    }

    public static final String getShortcut(String key)
    {
        return getText(key + ".shortcut");
    }

    public static final String getText(String key)
    {
        return lookup(key, key);
    }

    public static final String lookup(String key, String fallback)
    {
        String found;

        // A null key or a missing bundle returns fallback without logging. A key missing from the
        // bundle logs a warning and also returns fallback.
        if (bundle != null && key != null)
        {
            try
            {
                found = bundle.getString(key);
                // The check avoids building the debug string when debug logging is off.
                if (logger.isDebugEnabled()) logger.debug((Object) (key + " is " + found));
                return found;
            }
            catch (MissingResourceException mre)
            {
                logger.warn("not internationalized: " + key);
                return fallback;
            }
        }
        else
           return fallback;
    }

    /**
     * Fetch the actual Locale for this Intl.
     *
     * @returns  the actual Locale, e.g. FRANCE
     */
    public static final Locale getLocale()
    {
        return locale;
    }

    /**
     * update listeners.
     */
    private static Vector listeners = new Vector();

    public static final void addListener(LocaleListener listener)
    {
        listeners.addElement(listener);
    }

    public static final void removeListener(LocaleListener listener)
    {
        listeners.removeElement(listener);
    }
}
