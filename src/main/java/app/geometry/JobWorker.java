/*
 * Runs on the queue's thread: each pass takes one job under the queue lock, preferring ready jobs,
 * then pending repaints, then deferred commands, and executes it outside the lock. Exceptions from
 * a job are shown through Dialogs and do not stop the loop; afterwards the job is either cancelled
 * or put back into the queue.
 */
package app.geometry;

public final class JobWorker implements Runnable {

	public boolean stopRequested;

	private int curJobType;

	private TimedJob curJob;

	private final JobQueue scheduler;

	private JobWorker(JobQueue scheduler) {
		this.scheduler = scheduler;
		stopRequested = false;
	}

	public final void run() {
		long newDelay;
		while (!stopRequested) {
			selectNextJob();
			if (JobQueue.getLog().isDebugEnabled())
				JobQueue.getLog().debug(
						"selected (" + curJobType + "): " + curJob);
			switch (curJobType) {

			case 1: // queued job, may be rescheduled
				// Stays -1 if execute or getDelay throws, so a failing job is cancelled rather
				// than rescheduled.
				newDelay = -1;
				try {
					curJob.execute();
					newDelay = curJob.getDelay();
				} catch (Exception ex) {
					Dialogs.showException(ex);
				}

				if (newDelay == -1)
					curJob.cancel();
				else
					scheduler.scheduleAfter(curJob, newDelay);
				break;

			case 2: // repaint
				try {
					curJob.execute();
				} catch (Exception ex) {
					Dialogs.showException(ex);

				}
				curJob.cancel();
				break;

			case 3: // deferred commands
				// A throw leaves fin true, so the command is cancelled; a normal run that leaves
				// canExecute false puts it back at the deferred tail.
				boolean fin = true;
				try {
					curJob.execute();
					fin = ((AbstractCommand) curJob).canExecute();
				} catch (Exception ex) {
					Dialogs.showException(ex);
					
				}
				if (!fin) {
					scheduler.deferJob((AbstractCommand) curJob);
				} else
					curJob.cancel();
				break;
			}
		}
	}

	private void selectNextJob() {
		synchronized (JobQueue.getLock(scheduler)) {
			moveExpiredJobs();
			// Blocks while all three sources are empty; expired timed jobs are moved first so they
			// count as ready.
			while (JobQueue.getReadyCount(scheduler) == 0
					&& JobQueue.getDeferredCount(scheduler) == 0
					&& JobQueue.getPendingRepaints(scheduler).size() == 0) {
				try {
					long tNext = timeUntilNextTimed();
					if (JobQueue.getLog().isDebugEnabled())
						JobQueue.getLog().debug(
								"sleeping: " + tNext + "; repaint = "
										+ JobQueue.getPendingRepaints(scheduler).size()
										+ "; numIJ = "
										+ JobQueue.getReadyCount(scheduler) + "timed: "
										+ JobQueue.describeQueue(scheduler));
					// wait(0) waits until notified, which is used when no timed job exists;
					// otherwise the wait times out at the earliest deadline.
					JobQueue.getLock(scheduler).wait(tNext);
					moveExpiredJobs();
				} catch (InterruptedException e) {
					// the wait state was interrupted... no matter.
				}
			}

			if (JobQueue.getReadyCount(scheduler) > 0) {
				curJobType = 1;
				curJob = JobQueue.getQueueHead(scheduler);
				JobQueue.setQueueHead(scheduler, JobQueue.getQueueHead(scheduler).next);
				if ((JobQueue.getQueueHead(scheduler) == null)
						&& (JobQueue.getReadyCount(scheduler) > 1))
					JobQueue.getLog().fatal("PANIC because of curJob = " + curJob);
				JobQueue.decrementReadyCount(scheduler);
			} else if (JobQueue.getPendingRepaints(scheduler).size() > 0) {
				curJobType = 2;
				// Hashtable enumeration order is unspecified, so which target repaints first is
				// arbitrary; removing the entry before execute lets a new request for the same
				// target queue a fresh job.
				Object thisKey = JobQueue.getPendingRepaints(scheduler).keys()
						.nextElement();
				curJob = (TimedJob) JobQueue.getPendingRepaints(scheduler).get(
						thisKey);
				JobQueue.getPendingRepaints(scheduler).remove(thisKey);
			} else {
				curJobType = 3;
				curJob = JobQueue.getDeferredHead(scheduler);
				JobQueue.setDeferredHead(scheduler, (AbstractCommand) JobQueue
						.getDeferredHead(scheduler).next);
				JobQueue.decrementDeferredCount(scheduler);
			}
		}
	}

	/**
	 * Example: an earliest deadline 300 ms away returns 300; an overdue one returns 1 rather than
	 * 0, which wait would treat as forever.
	 */
	private long timeUntilNextTimed() {
		if (JobQueue.getTimedHead(scheduler) == null)
			return 0;
		return Math.max(JobQueue.getTimedHead(scheduler).deadline
				- System.currentTimeMillis(), 1);
	}

	/**
	 * Deadlines strictly before now go to the ready list via handleEvent, which re-locks the same
	 * monitor; Java monitors are reentrant.
	 */
	private void moveExpiredJobs() {
		long now = System.currentTimeMillis();
		while (JobQueue.getTimedHead(scheduler) != null
				&& JobQueue.getTimedHead(scheduler).deadline < now) {
			TimedJob t = JobQueue.getTimedHead(scheduler);
			JobQueue.setTimedHead(scheduler, JobQueue.getTimedHead(scheduler).next);
			scheduler.handleEvent(t);
		}
	}

	public JobWorker(JobQueue scheduler, JobWorkerTag tag) {
		this(scheduler);
	}
}
