/*
 * Callback interface through which a listener receives an Event when some state changes.
 */
package app.geometry;

import java.util.EventListener;

public interface ChangeListener extends EventListener {

	public void stateChanged(Event e);



}
