/*
 * Action that refreshes the applet through the kernel, but only when the construction has a view
 * and is in point-drag mode.
 */
package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

public class Restart extends ActionHandler {

public final void performAction(ViewPort view, boolean showHelp) {
    if (kernel.construction.view == null) return;
    if (!kernel.construction.pointDragMode) return;

    kernel.refreshApplet();
}

}
