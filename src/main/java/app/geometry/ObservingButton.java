/*
 * Image button kept in two-way step with an ObservableFlag. The constructor takes icon path, label
 * and tooltip from I18n by the flag's name, showing the icon when a path exists and the text label
 * otherwise. A click flips the flag, and each update notice from the flag sets the selection to
 * the flag's enabled state.
 */
package app.geometry;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public final class ObservingButton extends ImageButton implements Observer, ElementType {

    public ObservingButton(ObservableFlag flag) {
        String imagePath = I18n.getIconPath(flag.name);
        String label = I18n.getName(flag.name);
        this.tooltip = I18n.getTooltip(flag.name);
        if (imagePath != null) {
            loadImages(imagePath);
        } else {
            setLabel(label);
        }
        flag.addObserver(this);
        // Starts out matching the flag, so the button is correct before any notification arrives.
        this.setSelected(flag.enabled);
        source = flag;
    }

    public final void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // The button does not set its own selection here; it follows the flag when the flag
        // notifies its observers.
        source.setEnabled(!source.enabled);
    }

    public final void update(Observable o, Object arg) {
        // The arguments are ignored; the state is always read back from source.
        setSelected(source.enabled);
    }

    private ObservableFlag source;
}
