package app.geometry;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

/**
 * The files used last, kept in the preferences, and the window whose "recent files" menu lists
 * them.
 */
public final class FileTracker {
    /**
     * How many files the list keeps.
     */
    private static final int SIZE = 8;

    public static RecentFiles recent = Preferences.loadRecentFiles(SIZE);

    /**
     * Refills every "recent files" menu in the menu bar of the application frame.
     */
    private static final Refreshable window = new Refreshable() {
        public final void refresh() {
            Frame frame = ImageCache.getFrame();
            MenuBar bar = frame == null ? null : frame.getMenuBar();
            if (bar == null) return;
            String label = I18n.getMenuText("recentFiles");
            for (int i = 0; i < bar.getMenuCount(); i++) {
                refill(bar.getMenu(i), label);
            }
        }
    };

    private static void refill(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            if (item instanceof Menu) {
                Menu sub = (Menu) item;
                if (label.equals(sub.getLabel())) {
                    sub.removeAll();
                    MenuBuilder.addRecentFiles(sub);
                } else {
                    refill(sub, label);
                }
            }
        }
    }

    public static final Refreshable getWindow() {
        return window;
    }
}
