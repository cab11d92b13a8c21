package app.geometry;

import de.telnetec.geometry.formula.OpJob;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Runs the named jobs a script defined with the job operator, once, a while after the script
 * editor started, and then has the owner's views repainted.
 */
public final class OpJobScheduler extends TimedJob {
    /** the kernel whose views are repainted */
    public ConstructionKernel owner;

    /** job name to OpJob */
    public Hashtable table = new Hashtable();

    public final void execute() {
        for (Enumeration e = this.table.elements(); e.hasMoreElements();) {
            ((OpJob) e.nextElement()).execute();
        }
        if (this.owner != null && !this.table.isEmpty()) {
            ConstructionKernel.eventBus.fire(this.owner);
        }
    }

    public final void cancel() {
    }
}
