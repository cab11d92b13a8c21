package app.geometry;

import java.util.Locale;

/**
 * Registered with I18n to hear when the language of the texts changes.
 */
public interface LocaleListener {
	public void localeChanged(Locale locale);
}
