/*
 * Queue entry with a list link and absolute deadline; getDelay -1 means no rescheduling.
 */
package app.geometry;

public abstract class TimedJob {

	public TimedJob next;

	public long deadline;

	public abstract void execute();

	public abstract void cancel();

	public long getDelay() {
		return -1;
	}
}
