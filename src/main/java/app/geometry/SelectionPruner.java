/*
 * On construction, filters the editor's modes and objects down to the entries whose flag is set,
 * then installs the filtered arrays back on the editor.
 */
package app.geometry;

public final class SelectionPruner implements Refreshable2 {
	public SelectionPruner(StrokeEditor parent) {
		prune(parent);
	}

	public final void prune(StrokeEditor parent) {
		final boolean[] flags = parent.createFlags();
		int numFlags = 0;
		// Counting first sizes the result exactly, e.g. flags {true, false, true} select modes 0
		// and 2 into a two-element array.
		for (int i = 0; i < flags.length; i++) {
			if (flags[i])
				numFlags++;
		}
		Analysator[] modeList = new Analysator[numFlags];
		int ind = 0;
		final Analysator[] modes = parent.createModes();
		// modes is read at flag positions, so it must be at least as long as flags; the same holds
		// for objects and valid.
		for (int i = 0; i < flags.length; i++) {
			if (flags[i])
				modeList[ind++] = modes[i];
		}
		final boolean[] valid = parent.createEnabled();
		int numValid = 0;
		for (int i = 0; i < valid.length; i++) {
			if (valid[i])
				numValid++;
		}
		Distiller[] objectList = new Distiller[numValid];
		int ind2 = 0;
		final Distiller[] objects = parent.createObjects();
		for (int i = 0; i < valid.length; i++) {
			if (valid[i])
				objectList[ind2++] = objects[i];
		}
		parent.setModes(modeList);
		parent.setObjects(objectList);
	}

	/**
	 * Reset and refresh do nothing, so pruning happens only in the constructor.
	 */
	public final void reset() {
	}

	public final void refresh() {
	}
}
