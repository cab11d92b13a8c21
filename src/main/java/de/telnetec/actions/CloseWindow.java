/*
 * Action that asks the application singleton to close the frame holding the given view, found
 * through FrameLookup.
 */
package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.Application;
import app.geometry.FrameLookup;
import app.geometry.ViewPort;

public class CloseWindow extends ActionHandler {

public final void performAction(ViewPort view, boolean showHelp) {
	Application.getInstance().close(FrameLookup.frameOf(view));
}

}
