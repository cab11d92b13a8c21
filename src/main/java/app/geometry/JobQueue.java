/*
 * Holds work for one background thread under a single lock: a FIFO of ready jobs, a list of timed
 * jobs sorted by deadline, a FIFO of deferred commands, and at most one pending repaint job per
 * target. Producers call handleEvent, scheduleAfter, deferJob, fire or fireUpdate, and each
 * notifies the lock so a waiting JobWorker wakes. The worker, started by the constructor, reads
 * and unlinks entries through the static accessors while holding the same lock.
 */
package app.geometry;

import java.util.Hashtable;

public final class JobQueue {

	private static final Logger log = Logger
			.fromName("de.telnetec.kernel.JobScheduler");

	/**
	 * Ready jobs are linked through TimedJob.next; readyCount must match the list length, and
	 * handleEvent treats a null head as empty whatever queueTail holds.
	 */
	private TimedJob queueHead;

	/**
	 * Sorted by ascending deadline; the worker moves expired entries to the ready list.
	 */
	private TimedJob timedHead;

	private TimedJob queueTail;

	public int readyCount;

	private AbstractCommand deferredHead;

	private AbstractCommand deferredTail;

	private int deferredCount;

	private Object lock = new Object();

	private Thread worker;

	private Hashtable pendingRepaints = new Hashtable(); // target -> repaint job

	private JobWorker workerTask;

	public JobQueue() {
		startWorker();
	}

	private void startWorker() {
		workerTask = new JobWorker(this, null);
		worker = new Thread(workerTask, "JobExecutor");
		worker.start();
	}

	public final void handleEvent(TimedJob job) {
		synchronized (lock) {
			job.next = null;
			if (queueHead == null) {
				queueHead = job;
				queueTail = job;
			} else {
				queueTail.next = job;
				queueTail = job;
			}
			readyCount++;
			lock.notify();
		}
	}

	/**
	 * Deadline is absolute milliseconds. The scan passes every job with an equal or earlier
	 * deadline, so ties keep arrival order: with deadlines 10, 20, 20 a new 20 goes after both
	 * 20s.
	 */
	public final void scheduleAfter(TimedJob job, long delay) {
		synchronized (lock) {
			job.deadline = System.currentTimeMillis() + delay;
			if (timedHead == null) {
				if (log.isDebugEnabled())
					log.debug("inserting as only timed in " + delay + "ms: "
							+ job);
				timedHead = job;
				job.next = null;
			} else {
				TimedJob cur = timedHead;
				TimedJob prev = null;
				while (cur != null && cur.deadline <= job.deadline) {
					prev = cur;
					cur = cur.next;
				}
				if (prev == null) {
					if (log.isDebugEnabled())
						log.debug("inserting as first: " + job);
					job.next = timedHead;
					timedHead = job;
				} else {
					if (log.isDebugEnabled())
						log.debug("inserting into middle " + job);
					job.next = prev.next;
					prev.next = job;
				}
				if (log.isDebugEnabled())
					log.debug("inserted. timed now: " + describeQueue());
			}
			// Waking the worker makes it recompute its wait from the new earliest deadline.
			lock.notify();
		}
	}

	public final void deferJob(AbstractCommand job) {
		synchronized (lock) {
			job.next = null;
			if (deferredHead == null) {
				deferredHead = job;
				deferredTail = job;
			} else {
				deferredTail.next = job;
				deferredTail = job;
			}
			deferredCount++;
			lock.notify();
		}
	}

	/**
	 * Cancels every queued, timed, deferred and repaint job and empties all structures; tails are
	 * not reset because the enqueue methods test only the head for emptiness.
	 */
	public final void clearAll() {
		synchronized (lock) {
			cancelList(queueHead);
			readyCount = 0;
			queueHead = null;

			cancelList(timedHead);
			timedHead = null;

			cancelList(deferredHead);
			deferredCount = 0;
			deferredHead = null;

			for (java.util.Enumeration p = pendingRepaints.elements(); p
					.hasMoreElements();)
				((TimedJob) p.nextElement()).cancel();
			pendingRepaints.clear();
		}
	}

	private void cancelList(TimedJob job) {
		TimedJob t;
		while (job != null) {
			t = job.next;
			job.cancel();
			job = t;
		}
	}

	/**
	 * At most one repaint job per kernel: a second request while one is pending changes nothing
	 * and does not notify.
	 */
	public final void fire(ConstructionKernel context) {
		synchronized (lock) {
			if (pendingRepaints.get(context) == null) {
				pendingRepaints.put(context, Tick.create(context, this));
				lock.notify();
			}

			if (log.isDebugEnabled())
				log.debug("repaint all requested for " + context);
		}
	}

	public final void fireUpdate(ViewPort c) {
		synchronized (lock) {
			if (pendingRepaints.get(c) == null) {
				TimedJob stepper = PooledStepper.obtain(c, this);
				pendingRepaints.put(c, stepper);
				if (log.isDebugEnabled())
					log.debug(stepper + " added for: " + c);
				lock.notify();
			} else if (log.isDebugEnabled())
				log.debug("repainting already requested for " + c
						+ ", not adding.");
		}
	}

	/**
	 * Debug text of the timed list, e.g. two jobs give "#2 @<deadline>/<SimpleClass>
	 * @<deadline>/<SimpleClass>".
	 */
	private String describeQueue() {
		int num = 0;
		StringBuffer buf = new StringBuffer();
		for (TimedJob job = timedHead; job != null; job = job.next) {
			String str = job.getClass().getName();
			buf.append(" @" + job.deadline + "/"
					+ str.substring(str.lastIndexOf('.') + 1));
			++num;
		}
		return ("#" + num + buf.toString());
	}

	/**
	 * Starts a new JobWorker and thread only if the old thread has died; this synchronizes on the
	 * queue object, not on lock.
	 */
	public final synchronized void restartIfDead() {
		if (worker.isAlive())
			System.out.println("jobscheduler is alive");
		else {
			System.out.println("restarting JobScheduler");
			startWorker();
		}
	}

	/**
	 * The flag is read only at the top of the worker loop, so a worker blocked in wait stops only
	 * after its next wakeup and after running whatever job it then selects.
	 */
	public final void stop() {
		workerTask.stopRequested = true;
	}

	public static final Logger getLog() {
		return log;
	}

	/**
	 * These accessors expose private state to JobWorker, which uses them only inside
	 * synchronized(lock).
	 */
	public static final Object getLock(JobQueue queue) {
		return queue.lock;
	}

	public static final int getReadyCount(JobQueue queue) {
		return queue.readyCount;
	}

	public static final int getDeferredCount(JobQueue queue) {
		return queue.deferredCount;
	}

	public static final Hashtable getPendingRepaints(JobQueue queue) {
		return queue.pendingRepaints;
	}

	public static final String describeQueue(JobQueue queue) {
		return queue.describeQueue();
	}

	public static final TimedJob getQueueHead(JobQueue queue) {
		return queue.queueHead;
	}

	public static final TimedJob setQueueHead(JobQueue queue,
			TimedJob head) {
		return queue.queueHead = head;
	}

	public static final AbstractCommand getDeferredHead(JobQueue queue) {
		return queue.deferredHead;
	}

	public static final AbstractCommand setDeferredHead(JobQueue queue,
			AbstractCommand head) {
		return queue.deferredHead = head;
	}

	public static final TimedJob getTimedHead(JobQueue queue) {
		return queue.timedHead;
	}

	public static final TimedJob setTimedHead(JobQueue queue, TimedJob head) {
		return queue.timedHead = head;
	}

	/**
	 * Post-decrement: returns the count before it drops by one.
	 */
	public static final int decrementReadyCount(JobQueue queue) {
		return queue.readyCount--;
	}

	public static final int decrementDeferredCount(JobQueue queue) {
		return queue.deferredCount--;
	}
}
