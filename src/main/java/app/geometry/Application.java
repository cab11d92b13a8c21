package app.geometry;

import java.awt.Frame;

/**
 * The running program as a whole, for the actions that close a window or quit.
 */
public final class Application {
	private static final Application instance = new Application();

	private Application() {
	}

	public static final Application getInstance() {
		return instance;
	}

	/**
	 * Closes one window; when no other window is left showing, the program ends.
	 */
	public final void close(Frame frame) {
		if (frame == null) {
			return;
		}
		frame.setVisible(false);
		frame.dispose();
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing()) {
				return;
			}
		}
		exit();
	}

	/**
	 * Closes every window and ends the program.
	 */
	public final void exit() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
		System.exit(0);
	}
}
