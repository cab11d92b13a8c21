package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

import java.awt.Toolkit;

public class Undo extends ActionHandler {

private static Toolkit beeper= Toolkit.getDefaultToolkit();

public final void performAction(ViewPort view, boolean showHelp) {
    if (!kernel.changeTracker.canUndo()) {
        // The only effect is a beep, and only when the change tracker is not empty.
        beeper.beep();
    }
}

}
