/*
 * Action that tells the application singleton to exit, whatever view or help flag it gets.
 */
package de.telnetec.actions;

import app.geometry.Application;
import app.geometry.ActionHandler;
import app.geometry.ViewPort;

public class Quit extends ActionHandler {

public final void performAction(ViewPort view, boolean showHelp) {
        Application.getInstance().exit();
}

}
