package app.geometry;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common base of the interaction modes and the menu actions. Each has a key, by default its class
 * name, under which I18n finds its name, icon, tooltip and messages, and each can make its own
 * button and menu item. ModeLoader makes them from specs like "modes.Define(algorithms.Mid)": it
 * passes the text in parentheses to setArgument, as an object of getAlgorithmClass, and then calls
 * attach.
 */
public abstract class ActionBase {
    /** the kernel this mode or action works on, set by attach */
    public ConstructionKernel kernel;

    /**
     * Posted after each run of an action; it repaints the views of the kernel.
     */
    public TimedJob followUpJob = new TimedJob() {
        public final void execute() {
            if (ActionBase.this.kernel != null) {
                ConstructionKernel.eventBus.fire(ActionBase.this.kernel);
            }
        }

        public final void cancel() {
        }
    };

    /** the menu items made for this action, so they can be found again */
    private Vector menuItems = new Vector();

    public void attach(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * The key for I18n lookups, e.g. "de.telnetec.modes.Move".
     */
    public String getModeName() {
        return getClass().getName();
    }

    /**
     * The class of the object setArgument takes: String, Class, or a class of which ModeLoader makes
     * an instance. null for modes and actions that take no argument.
     */
    public Class getAlgorithmClass() {
        return null;
    }

    public void setArgument(Object argument) {
        throw new IllegalArgumentException(getClass().getName() + " takes no argument");
    }

    /**
     * The button for a toolbar; null when the mode is hidden.
     */
    public abstract RepaintTarget createComponent();

    /**
     * The menu item that selects the mode or runs the action in the given view.
     */
    public abstract MenuItem createItem(String name, ModeSwitch modeSwitch, ViewPort view);

    public final void registerMenuItem(FrameMenuItem item) {
        this.menuItems.addElement(item);
    }

    /**
     * Adds the menu item to the submenu named by the I18n entry key + ".submenu". Without one the
     * item goes under "none", which the caller maps to the menu itself. A submenu not yet in the
     * table is made and entered.
     */
    public final void addToMenus(Hashtable subMenus, ViewPort view) {
        String key = getModeName();
        String sub = I18n.lookup(key.concat(".submenu"), "none");
        Menu menu = (Menu) subMenus.get(sub);
        if (menu == null) {
            menu = new Menu(I18n.getMenuText(sub));
            subMenus.put(sub, menu);
        }
        menu.add(createItem(I18n.getName(key), this.kernel.modeSwitch, view));
    }
}
