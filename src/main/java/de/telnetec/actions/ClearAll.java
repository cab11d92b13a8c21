/*
 * Action that has the kernel reload its construction; view and help flag go unused.
 */
package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

public class ClearAll extends ActionHandler {

public final void performAction(ViewPort view, boolean showHelp) {
    kernel.reloadConstruction();
}

}
