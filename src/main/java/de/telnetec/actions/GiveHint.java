package de.telnetec.actions;

import app.geometry.ActionHandler;
import app.geometry.ChangeListener;
import app.geometry.ConstructionKernel;
import app.geometry.Event;
import app.geometry.Exercise;
import app.geometry.ViewPort;

import java.awt.Toolkit;

/**
 * Hands out hints no faster than the delay each one sets, and stops after an event of
 * type 5 until a restart loads the exercise anew.
 */
public class GiveHint extends ActionHandler implements ChangeListener {

public boolean hinted= false;

public final void attach(ConstructionKernel kernel) {
    super.attach(kernel);
    kernel.construction.addListener(this);
}

public final void stateChanged(Event event) {
    // Type 4 makes a hint available at once; type 5 blocks all further hints.
    if (event.code == 4) {
	nextHintTime= System.currentTimeMillis();
    } else if (event.code == 5) {
	hinted= true;
	exercise= kernel.construction.view;
    }
}

public long nextHintTime= 0;

/**
 * The exercise that hinted and nextHintTime belong to.
 */
private Exercise exercise;

public final void performAction(ViewPort view, boolean showHelp) {
    if (kernel.construction.view == null) return;
    if (!kernel.construction.pointDragMode) return;

    // A restart loads a new exercise: its hints start over, the first given at once.
    if (kernel.construction.view != exercise) {
	exercise= kernel.construction.view;
	hinted= false;
	nextHintTime= 0;
    }
    if (hinted) {
	return;
    }
    if (System.currentTimeMillis() >= nextHintTime) {
	int delay= kernel.construction.view.createScene();
	ConstructionKernel.eventBus.fire(kernel);
	// createScene returns the wait in seconds; a delay of 3 allows the next hint 3000 ms from now.
	nextHintTime= System.currentTimeMillis()+delay*1000;
    }
    else {
	// Too early: beep and report the wait as whole seconds plus one (2500 ms left shows 3, 1000 ms
	// shows 2).
	Toolkit.getDefaultToolkit().beep();
	// tell the user how many seconds remain until the next hint
	kernel.construction.notifyListeners(
          new Event(kernel.construction,
                    "" + (
                            (nextHintTime - System
                                                            .currentTimeMillis()) / 1000 + 1),
                    6));
    }
}

}
