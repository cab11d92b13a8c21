package app.geometry;

import java.io.File;
import java.util.Vector;

final public class RecentFiles {

	private Vector files = new Vector();
	private int maxSize;

	public RecentFiles(int maxSize) {
		this.maxSize = maxSize;
	}

	public final void addPath(String s) {
		addFile(new File(s));
	}
	
	/**
	 * Absolute paths let the same file match however it was given. A readable file moves to the
	 * end, and the oldest is dropped past maxSize. Unreadable files are not added.
	 */
	public final void addFile(File f0) {
		f0 = new File(f0.getAbsolutePath());

		if (f0.canRead()) {
			files.removeElement(f0);
			files.addElement(f0);
		}
		if (files.size() > maxSize) 
			files.removeElementAt(0);
	}

	/**
	 * Unreadable files are skipped, and stored indexes stay contiguous from 0.
	 */
	public final void storeToPreferences() {
		int idx = 0;
		for (int i = 0; i < files.size(); i++) {
			File f = (File)files.elementAt(i);
			if (f.canRead()) {
				Preferences.setRecentFile(idx ++, f);
			}
		}
	}

	public final Vector getFiles() {
		// A shallow copy, so callers cannot change this list.
		return (Vector)(this.files.clone());
	}

	/**
	 * Loads f into the construction the user works in (the parser's current context), after the
	 * usual question about saving unsaved changes; nothing happens without such a construction or
	 * when the user cancels.
	 */
	public static final void openFile(File f) {
		ConstructionKernel kernel = FormulaParser.getContext();
		if (kernel == null || FileIO.confirmSave("load", kernel) == 0) {
			return;
		}
		FileIO.loadModel(kernel, f);
	}
}
