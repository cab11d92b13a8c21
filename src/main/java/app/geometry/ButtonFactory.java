/*
 * Static entry point for building UI controls. A static initializer picks one shared ObjectFactory
 * when the class loads: a WidgetFactory when OsInfo.isOldAppleJava is set, and a plain
 * ObjectFactory otherwise. Several creators delegate to that factory, so the choice decides what
 * they return, while the rest construct their classes directly. addListener appends to a single
 * class-wide Vector.
 */
package app.geometry;

import java.awt.Frame;
import java.util.Vector;

public final class ButtonFactory {
    /**
     * Fixed once the class has loaded. Every delegating method, such as createButton(String) or
     * createDialog, goes through it.
     */
    private static ObjectFactory factory;
    /**
     * Read once at class load. It is public and non-final, so any caller can reassign it, and it
     * is null when the property is unset.
     */
    public static String lineSeparator = System.getProperty("line.separator");
    private static Vector listeners;

    static {
        // The flag is read only here, so changing it after class load does not switch factories.
        if (OsInfo.isOldAppleJava) {
            factory = new WidgetFactory();
        } else {
            factory = new ObjectFactory();
        }
        // Created in the same static block, so addListener never sees a null Vector.
        listeners = new Vector();
    }

    /**
     * The two createButton overloads differ. This one builds an ImageButton directly, while the
     * one-argument form returns the factory's createTextField result.
     */
    public static final ActionControl createButton(String t1, String t2) {
        return new ImageButton(t1, t2);
    }

    public static final ActionControl createButton(String key) {
        return factory.createTextField(key);
    }

    public static final RadioButton addChoice(ObservableValue o, int op) {
        return new RadioButton(o, op);
    }

    public static final RadioButton createDoTarget(ChoiceModel o, Object target) {
        return new RadioButton(o, target);
    }

    public static final RadioButton createDoTargetLabeled(ChoiceModel o, Object target, String tip, String icon) {
        return new RadioButton(o, target, tip, icon);
    }

    public static final ColorButton createIndexedValue(Renderer r, int index, ObservableValue target) {
        return new ColorButton(r, index, target);
    }

    public static final ObservingButton createSlot(ObservableFlag target) {
        return new ObservingButton(target);
    }

    /**
     * Returns whatever the factory's createLabel builds, typed as ContainerWindow.
     */
    public static final ContainerWindow createWindow(String s) {
        return factory.createLabel(s);
    }

    public static final ValueSlider createSlider(ObservableValue v) {
        return new ValueSlider(v);
    }

    public static final SliderWidget createHandle(ObservableNumber v) {
        return new SliderWidget(v);
    }

    public static final LabelComponent createLabel(String key) {
        return new LabelComponent(key);
    }

    public static final Toolbar createCommand(String cmd) {
        return new Toolbar(cmd);
    }

    public static final TextInput createStyleByIndex(int cols) {
        return factory.createNumberField(cols);
    }

    public static final TextInput createStyleByName(String key, int cols) {
        return factory.createNamedField(key, cols);
    }

    public static final TextInput createStyleFor(ObservableNumber value, int cols) {
        return factory.createObservableField(value, cols);
    }

    public static final TextInput createStyleFromKey(ObservableValue key, int cols) {
        return factory.createSourceField(key, cols);
    }

    public static final NavigableTextArea createTextArea(String iterId, int min, int max, int pos) {
        return new NavigableTextArea(iterId, min, max, pos);
    }

    public static final PortDrawable createPalette() {
        return factory.createModel();
    }

    public static final SelectionChoice createGraphicsSettings() {
        return factory.createPlainPanel();
    }

    public static final ItemList createItemList(int items, boolean checkbox) {
        return factory.createCheckbox(items, checkbox);
    }

    /**
     * Vector.addElement is synchronized, accepts duplicates and null, and keeps insertion order.
     * No method here removes entries.
     */
    public static final void addListener(java.util.EventListener l) {
        listeners.addElement(l);
    }

    public static final PortFrame createFormat(String title) {
        return new PortFrame(title);
    }

    public static final ToolbarPanel createBuilder() {
        return new ToolbarPanel();
    }

    public static final Box createBox(String labelEntryKey, int nBlocks, int labkey) {
        return new Box(labelEntryKey, nBlocks, labkey);
    }

    public static final LayoutPanel createDefaultContext() {
        return factory.createPanel();
    }

    public static final BufferedDialog createDialog(Frame frame, String label) {
        return factory.createDialog(frame, label);
    }

}
