package app.geometry;

import java.awt.Dialog;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item that opens a properties dialog; it is labelled with the dialog's title.
 */
public final class PropertyItem extends MenuItem implements ActionListener {
    private Dialog dialog;

    public PropertyItem(Dialog dialog) {
        super(dialog.getTitle());
        this.dialog = dialog;
        addActionListener(this);
    }

    public final void actionPerformed(ActionEvent event) {
        this.dialog.setVisible(true);
        this.dialog.toFront();
    }
}
