/*
 * Action that has the kernel delete its current selection; both arguments go unused.
 */
package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

public class Delete extends ActionHandler {

public final void performAction(ViewPort view, boolean showHelp) {
        kernel.deleteSelection();
}

}
