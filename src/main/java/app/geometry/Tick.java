/*
 * A pooled timed job that flushes the construction kernel when the job queue has fewer than ten
 * ready entries. Cancelling returns the instance to the shared pool.
 */
package app.geometry;

public final class Tick extends TimedJob {
	private int threshold = 10;
	private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
		public final TimedJob create() {
			return new Tick();
		}
	});
	private ConstructionKernel ticker;
	private JobQueue counter;
	
	private Tick() {
	}
	
	/**
	 * Pooled instances are reused, so both references are overwritten on every acquire.
	 */
	public static final TimedJob create(ConstructionKernel ticker_, JobQueue counter_) {
		Tick value = (Tick) pool.acquire();
		value.ticker = ticker_;
		value.counter = counter_;
		return value;
	}

	public final void execute() {
		if (counter.readyCount < threshold)
			ticker.flush();
	}

	public final void cancel() {
		pool.release(this);
	}

}
