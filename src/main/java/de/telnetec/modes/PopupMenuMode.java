package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.I18n;
import app.geometry.InputListener;
import app.geometry.ViewPort;

import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The mode of the third mouse button in an animated applet: a press opens a popup menu at the
 * pointer that plays, pauses or stops the construction's animations (animation states 0, 1 and 2,
 * as the port's animation buttons set them).
 */
public class PopupMenuMode extends AbstractMode {
    private static final String[] ITEMS = {"animation.play", "animation.pause", "animation.stop"};

    private PopupMenu menu;

    public final void mousePressed(final MouseEvent event, Vec position, final ViewPort port) {
        if (menu == null) {
            menu = new PopupMenu();
            for (int state = 0; state < ITEMS.length; state++) {
                final int value = state;
                MenuItem item = new MenuItem(I18n.getMenuText(ITEMS[state]));
                item.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        kernel.secondaryMode.animationState.setValue(value);
                    }
                });
                menu.add(item);
            }
        }
        // Mouse jobs run on the kernel's scheduler; the menu is shown on the AWT event thread.
        EventQueue.invokeLater(new Runnable() {
            public final void run() {
                if (menu.getParent() != port) {
                    port.add(menu);
                }
                menu.show(port, event.getX(), event.getY());
                // The menu takes the button's release; the port's listener is handed it, or it
                // would drop the next press as one made while the button is held.
                InputListener.forView(kernel).mouseReleased(event);
            }
        });
    }
}
