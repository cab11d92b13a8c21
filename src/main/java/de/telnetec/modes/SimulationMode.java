/*
 * Before the primary mode starts, enter passes every construction element to elementAdded, which
 * resets its fallback, then refreshes everything and shows the message keyed by the mode name plus
 * "_Startup". exit refreshes the construction again after Move's exit.
 */
package de.telnetec.modes;

import app.geometry.ClassHandle;
import app.geometry.ConstructionKernel;
import app.geometry.I18n;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Move mode that starts the kernel's primary mode in enter and stops it in exit.
 */
public class SimulationMode extends Move {

	private static final ClassHandle logger =
		ClassHandle.fromName("de.telnetec.modes.SimulationMode");

	public final void elementAdded(PGElement e) {

		if (e.fallback != null) {
			e.fallback.reset();
		}

	}
	
	private void updateAllElements() {
		Vector v = this.kernel.construction.elements;
	for (int i=0; i<v.size(); i++) { 
		    elementAdded((PGElement)v.elementAt(i));
		}
	}

	@Override
	public final void enter() {
		super.enter();
		updateAllElements();

		kernel.construction.refreshAll();
		kernel.setMessage(
			I18n.getMessage(new StringBuffer().append(getModeName()).append("_Startup").toString()));
		logger.debug((Object) "Start Simulation");
		// The owner is set before start, so the primary mode already refers to this mode when it
		// starts.
		kernel.primaryMode.owner = this;
		kernel.primaryMode.start();
		kernel.modeManager.activate(kernel.primaryMode);
	}

	@Override
	public final void exit() {
		// The primary mode stops before Move's exit logic runs.
		kernel.primaryMode.stop();
		super.exit();
		kernel.construction.refreshAll();
		logger.debug((Object) "Stop Simulation");
	}

	@Override
	public final void setLabel(ConstructionKernel aKernel) {
	}

}
