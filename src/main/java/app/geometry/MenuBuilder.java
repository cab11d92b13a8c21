/*
 * Builds the AWT menu bar of a construction window and switches the kernel's tool sets by mode.
 * refresh picks five menu definition strings from Preferences for the requested mode, with a
 * per-prefix default fallback, and hands them to ConstructionKernel.setToolSets. createMenuBar
 * turns the kernel's tool arrays, the formatter and element-factory properties, and several
 * preference flags into menus of ActionBase items and ObserverCheckbox entries. Its helpers each
 * add one menu or group of items, many of them looking up actions by string key in the kernel's
 * ModeLoader. The only instance state is the mode last passed to refresh and the list of image
 * extensions offered for export.
 */
package app.geometry;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MenuBuilder {
    /**
     * Logger obtained through ClassHandle, used for the debug message in refresh and the fatal
     * message in lookupMenu.
     */
    private static final ClassHandle log = ClassHandle.fromName("de.telnetec.controls.ConfiguredMenu");
    /**
     * Each extension becomes one ExportPort action in the export submenu, in this order.
     */
    private final String[] imageExtensions = new String[]{".bmp", ".jpg", ".tga", ".png"};
    /**
     * Mode given to the last refresh that rebuilt the tool sets; it starts empty, so a first call
     * with a non-empty mode always rebuilds.
     */
    private String currentMode = "";

    /**
     * Returns false without touching the kernel when the same mode is passed again, and true after
     * installing five freshly looked-up tool set strings.
     */
    public final boolean refresh(String mode, ConstructionKernel context) {
        // This is an identity comparison: only the same String instance counts as unchanged, so an
        // equal but separate string still causes a rebuild.
        if (currentMode == mode) {
            return false;
        } else {
            // The requested mode is stored before the override below, so later calls compare
            // against what the caller passed, not against "classic".
            currentMode = mode;
            // While Settings.cindyRunning is set, every lookup below uses the classic definitions
            // whatever mode was requested.
            if (Settings.cindyRunning) {
                mode = "classic";
            }

            log.debug((Object)"initializing dispatcher lists");
            String menu = lookupMenu("cinderella.menu.", mode);
            String fileMenu = lookupMenu("cinderella.file.menu.", mode);
            String helpMenu = lookupMenu("cinderella.help.menu.", mode);
            String editMenu = lookupMenu("cinderella.edit.menu.", mode);
            String toolbar;
            // With the toolbar disabled, the toolbar argument is an empty string rather than a
            // looked-up value.
            if (Preferences.getBoolean("cinderella.toolbar.enabled")) {
                toolbar = lookupMenu("cinderella.toolbar.", mode);
            } else {
                toolbar = "";
            }

            // The argument order matters: main, file, help and edit definitions, then the toolbar.
            context.setToolSets(menu, fileMenu, helpMenu, editMenu, toolbar);
            return true;
        }
    }

    /**
     * Resolves prefix + mode and falls back to prefix + "default"; for example, mode "classic" is
     * tried first under the key ending ".classic", then under the key ending ".default".
     */
    private static String lookupMenu(String prefix, String mode) {
        String result;
        result = Preferences.getString(prefix.concat(mode), (String) null);
        if (result == null) {
            result = Preferences.getString(prefix.concat("default"));
        }

        // Both keys missing is logged as fatal but nothing is thrown, so null is returned and
        // reaches setToolSets.
        if (result == null) {
            log.fatal("no default menu for ".concat(prefix));
        }

        return result;
    }

    /**
     * Returns the kernel's hoverTools array itself, so writes into the returned array change the
     * kernel's array.
     */
    public static final ActionBase[] getMenuItems(Host host) {
        return host.context.hoverTools;
    }

    /**
     * Builds a new MenuBar on each call; the order of the menuBar.add calls below fixes the
     * left-to-right order of the menus, and the help menu is attached last through setHelpMenu.
     */
    public final MenuBar createMenuBar(ViewPort view, Host host) {
        ConstructionKernel context = host.context;
        MenuBar menuBar = new MenuBar();
        Menu fileMenu = new Menu(I18n.getMenuText("file"));
        Menu modeMenu = new Menu(I18n.getMenuText("modes"));
        Menu editMenu = new Menu(I18n.getMenuText("edit"));
        Menu helpMenu = new Menu(I18n.getMenuText("help"));
        // The file menu must be filled before the recent-files and export submenus are inserted,
        // because both find their position by the label of an item already in it.
        addMenuItems(fileMenu, context.moveTools, context.modeSwitch, view);
        if (!Settings.cindyRunning) {
            addRecentFilesMenu(fileMenu, host);
            addExportMenu(fileMenu, host);
        }

        // Edit takes clickTools and Help takes dragTools; null entries in these arrays become
        // separators in addMenuItems.
        addMenuItems(editMenu, context.clickTools, context.modeSwitch, view);
        addMenuItems(helpMenu, context.dragTools, context.modeSwitch, view);
        Menu geometryMenu = null;
        if (Preferences.getBoolean("cinderella.geometry.available")) {
            geometryMenu = new Menu(I18n.getMenuText("geometry"));
            // Each checkbox binds the construction's toolMode to one of the three GeometryBase
            // values.
            geometryMenu.add(new ObserverCheckbox(context.construction.toolMode, GeometryBase.euclidean));
            geometryMenu.add(new ObserverCheckbox(context.construction.toolMode, GeometryBase.hyperbolic));
            geometryMenu.add(new ObserverCheckbox(context.construction.toolMode, GeometryBase.elliptic));
        }

        // Filled only with the enabled views; it is put on the bar only if at least one item was
        // added.
        Menu viewMenu = new Menu(I18n.getMenuText("windows"));
        addViewItems(viewMenu, host);
        // The mode menu comes from pointTools, whose items may spread themselves into named
        // submenus through addItemsTo.
        addItemsTo(context.pointTools, view, modeMenu);
        Menu formatMenu;
        // With the full format menu, all format submenus go into a top-level menu that is added to
        // the bar; otherwise only the distance format submenu is built, and it goes under
        // Properties.
        if (Preferences.getBoolean("cinderella.fullformatmenu")) {
            Menu subMenu = new Menu(I18n.getMenuText("textFormat"));
            Menu angleMenu = new Menu(I18n.getMenuText("angleFormat"));
            // Each ObserverCheckbox pairs a formatter property with one value; the values listed
            // in a submenu are the choices it offers.
            angleMenu.add(new ObserverCheckbox(context.formatter.angleFormat, 0));
            angleMenu.add(new ObserverCheckbox(context.formatter.angleFormat, 1));
            angleMenu.add(new ObserverCheckbox(context.formatter.angleFormat, 2));
            subMenu.add(angleMenu);
            subMenu.add(createDistanceFormatMenu(context));
            Menu lineMenu = new Menu(I18n.getMenuText("lineFormat"));
            lineMenu.add(new ObserverCheckbox(context.formatter.lineFormat, 1));
            lineMenu.add(new ObserverCheckbox(context.formatter.lineFormat, 2));
            lineMenu.add(new ObserverCheckbox(context.formatter.lineFormat, 0));
            subMenu.add(lineMenu);
            Menu pointMenu = new Menu(I18n.getMenuText("pointFormat"));
            pointMenu.add(new ObserverCheckbox(context.formatter.pointFormat, 0));
            pointMenu.add(new ObserverCheckbox(context.formatter.pointFormat, 1));
            subMenu.add(pointMenu);
            Menu circleMenu = new Menu(I18n.getMenuText("circleFormat"));
            circleMenu.add(new ObserverCheckbox(context.formatter.circleFormat, 0));
            circleMenu.add(new ObserverCheckbox(context.formatter.circleFormat, 1));
            subMenu.add(circleMenu);
            formatMenu = subMenu;
        } else {
            formatMenu = createDistanceFormatMenu(context);
        }

        Menu propertiesMenu = new Menu(I18n.getMenuText("properties"));
        propertiesMenu.add(new PropertyItem(context.elementFactory.labeledProp));
        Menu visibilityMenu = new Menu(I18n.getMenuText("visibility"));
        // Visibility and size entries appear in the order their values are added here, not in
        // numeric order.
        visibilityMenu.add(new ObserverCheckbox(context.elementFactory.visibilityProp, 9));
        visibilityMenu.add(new ObserverCheckbox(context.elementFactory.visibilityProp, 5));
        visibilityMenu.add(new ObserverCheckbox(context.elementFactory.visibilityProp, 0));
        propertiesMenu.add(visibilityMenu);
        Menu sizeMenu = new Menu(I18n.getMenuText("size"));
        Menu pointSizeMenu = new Menu(I18n.getMenuText("points"));
        pointSizeMenu.add(new ObserverCheckbox(context.elementFactory.pointSizeProp, 8));
        pointSizeMenu.add(new ObserverCheckbox(context.elementFactory.pointSizeProp, 5));
        pointSizeMenu.add(new ObserverCheckbox(context.elementFactory.pointSizeProp, 3));
        pointSizeMenu.add(new ObserverCheckbox(context.elementFactory.pointSizeProp, 0));
        sizeMenu.add(pointSizeMenu);
        Menu lineSizeMenu = new Menu(I18n.getMenuText("lines"));
        lineSizeMenu.add(new ObserverCheckbox(context.elementFactory.lineSizeProp, 3));
        lineSizeMenu.add(new ObserverCheckbox(context.elementFactory.lineSizeProp, 2));
        lineSizeMenu.add(new ObserverCheckbox(context.elementFactory.lineSizeProp, 1));
        lineSizeMenu.add(new ObserverCheckbox(context.elementFactory.lineSizeProp, 0));
        sizeMenu.add(lineSizeMenu);
        propertiesMenu.add(sizeMenu);
        Menu clipMenu = new Menu(I18n.getMenuText("clip"));
        clipMenu.add(new ObserverCheckbox(context.elementFactory.clippingProp, 0));
        clipMenu.add(new ObserverCheckbox(context.elementFactory.clippingProp, 2));
        propertiesMenu.add(clipMenu);
        // Same preference as above: the distance-only menu belongs under Properties, while the
        // full format menu goes on the bar further down.
        if (!Preferences.getBoolean("cinderella.fullformatmenu")) {
            propertiesMenu.add(formatMenu);
        }

        // Both actions are looked up by key in the ModeLoader and bound to this view.
        propertiesMenu.add(context.modeLoader.lookup("actions.EditAppearance()").createItem(view));
        propertiesMenu.add(context.modeLoader.lookup("actions.EditArrow()").createItem(view));
        propertiesMenu.add(new PropertyItem(context.construction.moveBlockingFlag));
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(modeMenu);
        menuBar.add(propertiesMenu);
        // Re-reads the geometry preference; geometryMenu is non-null only if the earlier read of
        // the same flag was true.
        if (Preferences.getBoolean("cinderella.geometry.available")) {
            menuBar.add(geometryMenu);
        }

        if (viewMenu.getItemCount() > 0) {
            menuBar.add(viewMenu);
        }

        if (Preferences.getBoolean("cinderella.fullformatmenu")) {
            menuBar.add(formatMenu);
        }

        // The languages and menus menus are left out while Settings.cindyRunning is set, like the
        // recent-files and export entries.
        if (!Settings.cindyRunning) {
            addLanguageMenu(view, menuBar, context.modeLoader);
        }

        if (!Settings.cindyRunning) {
            addMenusMenu(view, menuBar, context);
        }

        // AWT's setHelpMenu also adds the help menu to the bar if it is not already there.
        menuBar.setHelpMenu(helpMenu);
        return menuBar;
    }

    /**
     * Lets each item place itself, through addToMenus, into a table of menus keyed by submenu
     * name, then appends every submenu created that way to the given menu.
     */
    private static void addItemsTo(ActionBase[] items, ViewPort view, Menu menu) {
        // items without a submenu go under the key "none", i.e. directly into the menu
        Hashtable subMenus = new Hashtable();
        subMenus.put("none", menu);

        for(int i = 0; i < items.length; ++i) {
            items[i].addToMenus(subMenus, view);
        }

        // Removing the root entry keeps the menu from being added into itself by the loop below.
        subMenus.remove("none");

        String key;
        // Submenus are added in Hashtable enumeration order, which need not be the order in which
        // items created them; every value must be a Menu or the cast fails.
        for(Enumeration keys = subMenus.keys(); keys.hasMoreElements(); menu.add((Menu)subMenus.get(key))) {
            key = (String)keys.nextElement();
        }

    }

    /**
     * Each enabled preference adds one action item, looked up by its ModeLoader key and bound to
     * the host's view; disabled ones add nothing, so the menu may stay empty.
     */
    private static void addViewItems(Menu menu, Host host) {
        ModeLoader modeLoader = host.context.modeLoader;
        ViewPort viewport = host.view;
        if (Preferences.getBoolean("cinderella.views.euclidean.available")) {
            menu.add(modeLoader.lookup("actions.OpenPort(EuclideanPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) {
            menu.add(modeLoader.lookup("actions.OpenPort(HyperbolicPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.spherical.available")) {
            menu.add(modeLoader.lookup("actions.OpenPort(SphericalPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) {
            menu.add(modeLoader.lookup("actions.OpenPolarPort(EuclideanPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) {
            menu.add(modeLoader.lookup("actions.OpenPolarPort(SphericalPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.text.available")) {
            menu.add(modeLoader.lookup("actions.OpenPort(TextPort)").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.console.available")) {
            menu.add(modeLoader.lookup("actions.OpenConsole()").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.hardware.available")) {
            menu.add(modeLoader.lookup("actions.OpenHardware()").createItem(viewport));
        }

        if (Preferences.getBoolean("cinderella.views.physics.available")) {
            menu.add(modeLoader.lookup("actions.OpenPhysicsMeter()").createItem(viewport));
        }

    }

    /**
     * Adds a languages menu with one ChangeLocale action per listed language; nothing is added
     * when the preference is missing or is exactly "en".
     */
    private static void addLanguageMenu(ViewPort view, MenuBar menuBar, ModeLoader modeLoader) {
        String languages;
        if ((languages = Preferences.getString("cinderella.languages")) != null && !languages.equals("en")) {
            Menu mainMenu = new Menu(I18n.getMenuText("languages"));

            // For example, "en,de,fr" with current locale "de" yields entries for en and fr only;
            // if every listed language equals the locale, the menu is still added, empty.
            StringTokenizer t = new StringTokenizer(languages, ",");
            while (t.hasMoreTokens()) {
                String language = t.nextToken();
                // the current locale gets no entry
                if (!language.equals(I18n.getLocale().toString())) {
                    mainMenu.add(modeLoader.lookup(new StringBuffer().append("actions.ChangeLocale(").append(language).append(")").toString()).createItem(view));
                }
            }

            menuBar.add(mainMenu);
        }

    }

    /**
     * Collects menu names from the preference keys in two passes and adds one ChangeMenu action
     * per name; the menu is added even when no names are found.
     */
    private static void addMenusMenu(ViewPort view, MenuBar menuBar, ConstructionKernel kernel) {
        Menu menuList = new Menu(I18n.getMenuText("menus"));
        Enumeration keys = Preferences.getProperties().propertyNames();
        Hashtable menuPrefixes = new Hashtable(10);
        Vector menuNames = new Vector();

        // every key ending in ".menu.all" defines a prefix ending in ".menu"
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (key.endsWith(".menu.all")) {
                // Drops the trailing ".all", so "x.menu.all" records the prefix "x.menu"; the
                // Hashtable serves only as a set.
                menuPrefixes.put(key.substring(0, key.length() - 4), "");
            }
        }

        // the part after such a prefix names a menu
        Enumeration allKeys = Preferences.getProperties().propertyNames();
        while (allKeys.hasMoreElements()) {
            String key = (String)allKeys.nextElement();
            if (key.indexOf(".menu.") > -1) {
                Enumeration prefixes = menuPrefixes.keys();

                while (prefixes.hasMoreElements()) {
                    String prefix = (String)prefixes.nextElement();
                    if (key.startsWith(prefix)) {
                        // Skips the prefix and the dot after it: with prefix "x.menu", the key
                        // "x.menu.classic" gives "classic" and "x.menu.all" gives "all".
                        String cutOff = key.substring(prefix.length() + 1);
                        // A name found under several prefixes is listed once, at its first
                        // appearance in the property enumeration.
                        if (!menuNames.contains(cutOff)) {
                            menuNames.addElement(cutOff);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < menuNames.size(); ++i) {
            String name = (String)menuNames.elementAt(i);
            menuList.add(kernel.modeLoader.lookup(new StringBuffer().append("actions.ChangeMenu(").append(name).append(")").toString()).createItem(view));
        }

        menuBar.add(menuList);
    }

    /**
     * Inserts the export submenu right after the item whose label is the localized DumpAs name,
     * then adds one ExportPort action per image extension.
     */
    private void addExportMenu(Menu menu, Host host) {
        Menu exportMenu = new Menu(I18n.getMenuText("export"));
        int saveIndex = ModeLoader.indexOfLabel(menu, I18n.getName("de.telnetec.actions.DumpAs"));
        menu.insert(exportMenu, saveIndex + 1);

        for(int i = 0; i < imageExtensions.length; ++i) {
            exportMenu.add(host.context.modeLoader.lookup(new StringBuffer().append("actions.ExportPort(").append(imageExtensions[i]).append(")").toString()).createItem(host.view));
        }

    }

    /**
     * Builds a new Menu on each call with four distanceFormat choices, the values 0 to 3.
     */
    private static Menu createDistanceFormatMenu(ConstructionKernel kernel) {
        Menu menu = new Menu(I18n.getMenuText("distanceFormat"));
        menu.add(new ObserverCheckbox(kernel.formatter.distanceFormat, 0));
        menu.add(new ObserverCheckbox(kernel.formatter.distanceFormat, 1));
        menu.add(new ObserverCheckbox(kernel.formatter.distanceFormat, 2));
        menu.add(new ObserverCheckbox(kernel.formatter.distanceFormat, 3));
        return menu;
    }

    /**
     * Places the recent files submenu right after the item labelled with the localized Load action
     * name, then fills it.
     */
    private void addRecentFilesMenu(Menu menu, Host host) {
        Menu recentFilesMenu = new Menu(I18n.getMenuText("recentFiles"));
        int loadIndex = ModeLoader.indexOfLabel(menu, I18n.getName("de.telnetec.actions.Load"));
        menu.insert(recentFilesMenu, loadIndex + 1);
        addRecentFiles(recentFilesMenu);
    }

    /**
     * Walks the tracker's Vector from last to first, so its last file appears at the top; each
     * item shows only the file name, while its RecentFileAction keeps the full File.
     */
    public static final void addRecentFiles(Menu recentFiles) {
        RecentFiles files = FileTracker.recent;
        Vector list = files.getFiles();

        for(int i = list.size() - 1; i >= 0; --i) {
            File file = (File)list.elementAt(i);
            MenuItem item = new MenuItem(file.getName());
            recentFiles.add(item);
            RecentFileAction action = new RecentFileAction(file);
            item.addActionListener(action);
        }

    }

    /**
     * Creates one item per action, labelled with the localized name of its mode and tied to the
     * given ModeSwitch and view; a null entry yields a separator, so arrays may use null to group
     * items.
     */
    public static final void addMenuItems(Menu menu, ActionBase[] items, ModeSwitch modeSwitch, ViewPort view) {
        for(int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                menu.add(items[i].createItem(I18n.getName(items[i].getModeName()), modeSwitch, view));
            } else {
                menu.addSeparator();
            }
        }

    }
}
