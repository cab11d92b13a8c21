package app.geometry;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A menu checkbox bound to an ObservableFlag, labelled with the flag's name. It is checked while
 * the flag is set; a click writes the new state into the flag.
 */
public final class PropertyItem extends CheckboxMenuItem implements ItemListener, Observer {
    private ObservableFlag flag;

    public PropertyItem(ObservableFlag flag) {
        super(I18n.getName(flag.name));
        this.flag = flag;
        setState(flag.enabled);
        flag.addObserver(this);
        addItemListener(this);
    }

    public final void itemStateChanged(ItemEvent event) {
        this.flag.setEnabled(getState());
        // Reread, so the item always shows what the flag holds.
        setState(this.flag.enabled);
    }

    public final void update(Observable o, Object arg) {
        setState(this.flag.enabled);
    }
}
