package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

import java.awt.Toolkit;

public class Undo extends ActionHandler {

private static Toolkit beeper= Toolkit.getDefaultToolkit();

public final void performAction(ViewPort view, boolean showHelp) {
    if (!kernel.changeTracker.undo()) {
        // undo takes back the last step; with none left there is only a beep.
        beeper.beep();
    }
}

}
