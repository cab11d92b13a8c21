package app.geometry;

import java.util.Observable;

public final class ObservableFlag extends Observable {
    // the actual value of the observed entity
	public boolean enabled;

	// the name of the observed entity
	public String name;

	// flag: should observers be always notified?
	private boolean notifyAlways = false;

	// create record indicating an observable flag with the given name
	// and the given value
	public ObservableFlag(String name, boolean newValue) {
		// set the actual value (notifying observers if necessary)
		setEnabled(newValue);

		// remember the name of that flag
		this.name = name;
	}

	// create record indicating an observable flag with the given name and
	// the given value; the boolean notifyAlways controls whether or not the
	// observers should be notified about the value assignment even when
	// the state of the flag wasn't actually changed
	public ObservableFlag(String name, boolean newValue, boolean notifyAlways) {
		// Set before setEnabled so the first assignment already honours it.
		this.notifyAlways = notifyAlways;

		// set the actual value (notifying observers if necessary)
		setEnabled(newValue);

		// remember the name of that flag
		this.name = name;
	}

	// set the actual value, notifying observers as necessary
	public final void setEnabled(boolean newValue) {
		// With notifyAlways, assigning the current value still notifies. Otherwise, new
		// ObservableFlag(n, false) sends nothing because enabled starts false.
		if (notifyAlways || newValue != enabled) {
			enabled = newValue;
			setChanged();
			notifyObservers();
		}
	}
}
