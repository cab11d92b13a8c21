package app.geometry;

/**
 * Pooled job that repaints one view port. Instances are reused: obtain hands out a pooled one,
 * and cancel returns it to the pool.
 */
public final class PooledStepper extends TimedJob {
	private int threshold = 10;
	private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
		public final TimedJob create() {
			return new PooledStepper();
		}
	});
	private ViewPort port;
	private JobQueue queue;

	private PooledStepper() {
	}

	public static final TimedJob obtain(ViewPort port, JobQueue queue) {
		PooledStepper stepper = (PooledStepper) pool.acquire();
		stepper.port = port;
		stepper.queue = queue;
		return stepper;
	}

	/**
	 * Like the kernel's repaint, it is skipped while 10 or more jobs are waiting, since a later
	 * request will paint the port again.
	 */
	public final void execute() {
		if (queue.readyCount < threshold)
			port.redraw();
	}

	public final void cancel() {
		pool.release(this);
	}
}
