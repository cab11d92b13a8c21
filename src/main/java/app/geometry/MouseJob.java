package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A pooled job that hands one mouse event to a mode on the job queue's thread.
 */
public abstract class MouseJob extends TimedJob {
    public AbstractMode mode;
    public MouseEvent event;
    /** A copy of the world position, since the caller reuses its vector. */
    public Vec position = new Vec();
    public ViewPort viewPort;

    public final void init(AbstractMode mode, MouseEvent event, Vec position, ViewPort viewPort) {
        this.mode = mode;
        this.event = event;
        this.position.set(position);
        this.viewPort = viewPort;
    }
}
