package app.geometry;

import java.awt.Color;

/**
 * Binds a colour table to the preferences: entry i takes the colour the preference
 * "cinderella.colors.i" gives, where there is one; the others keep their colour.
 */
public final class ColorBinding {
    public ColorBinding(Renderer table) {
        for (int i = 0; i < table.colors.length; i++) {
            Color current = table.getColor(i);
            Color preferred = Preferences.getColor("cinderella.colors." + i, current);
            if (preferred != null && !preferred.equals(current)) {
                table.setColor(i, preferred);
            }
        }
    }
}
