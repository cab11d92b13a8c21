package app.geometry;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * The context the user works in: the view port of the construction window in front. Images are
 * made with its frame, and the color toolbar shows its palette.
 */
public final class AppContext {
	public final ViewPort owner;

	public AppContext(ViewPort owner) {
		this.owner = owner;
	}

	/**
	 * The context of the active window, or null when no construction window is active.
	 */
	public static final AppContext current() {
		return of(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
	}

	public static final AppContext of(Window window) {
		if (window instanceof PortFrame && ((PortFrame) window).port != null) {
			return new AppContext(((PortFrame) window).port);
		}
		return null;
	}

	/**
	 * The palette the view draws its elements with.
	 */
	public final Renderer getRenderer() {
		return owner.primaryAxis;
	}
}
