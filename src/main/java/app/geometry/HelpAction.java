/*
 * Action listener whose handler does nothing; its constructor calls two ButtonFactory methods and
 * keeps neither result.
 */
package app.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class HelpAction extends AbstractMarker implements ActionListener {

    public HelpAction() {
        ButtonFactory.createStyleByName("", 15);
        ButtonFactory.createButton("                   ");
    }

    public final void actionPerformed(ActionEvent ae) {
    }
}
