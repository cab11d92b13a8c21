package app.geometry;

/**
 * The clock of the status popup. It holds at most one pending step: trigger shows the popup after
 * a short rest of the pointer, schedule hides it after the given seconds, and stopTimer drops the
 * pending step. A newer call replaces the pending one.
 */
public final class TimerThread extends Thread {
	/**
	 * How long the pointer must rest before the popup shows, in milliseconds.
	 */
	private static final long SHOW_DELAY = 800;

	private static final int NONE = 0, SHOW = 1, HIDE = 2;

	private int pending = NONE;

	private long dueTime;

	public TimerThread() {
		super("StatusPopup timer");
		setDaemon(true);
	}

	public final synchronized void trigger() {
		set(SHOW, SHOW_DELAY);
	}

	public final synchronized void schedule(double seconds) {
		set(HIDE, (long) (seconds * 1000));
	}

	public final synchronized void stopTimer() {
		pending = NONE;
		notifyAll();
	}

	private void set(int step, long delay) {
		pending = step;
		dueTime = System.currentTimeMillis() + delay;
		notifyAll();
	}

	public final void run() {
		while (true) {
			int step;
			synchronized (this) {
				try {
					while (pending == NONE || System.currentTimeMillis() < dueTime) {
						if (pending == NONE) {
							wait();
						} else {
							wait(Math.max(1, dueTime - System.currentTimeMillis()));
						}
					}
				} catch (InterruptedException e) {
					return;
				}
				step = pending;
				pending = NONE;
			}
			// The popup is shown or hidden outside the lock, so it may set the next step itself.
			if (step == SHOW) {
				StatusPopup.showWindow();
			} else {
				StatusPopup.hideWindow();
			}
		}
	}
}
