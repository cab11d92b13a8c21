/*
 * ActionListener that, on each menu action, wraps opening its file through RecentFiles.openFile in
 * a TimedJob and hands that job to the kernel's event bus rather than opening the file directly;
 * cancelling the job does nothing.
 */
package app.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class RecentFileAction implements ActionListener {
    private final File file;

    public RecentFileAction(File file) {
        this.file = file;
    }

    public final void actionPerformed(ActionEvent e) {
        TimedJob timedJob = new TimedJob() {
            private final RecentFileAction owner;

            {
                this.owner = RecentFileAction.this;
            }

            public final void execute() {
                RecentFiles.openFile(owner.file);
            }

            public final void cancel() {
            }
        };
        ConstructionKernel.eventBus.handleEvent(timedJob);
    }
}
