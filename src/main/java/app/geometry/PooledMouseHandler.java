package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Pooled timed job that hands a mouse press to a mode; InputListener and CaptureReplayer post it.
 */
public final class PooledMouseHandler extends MouseJob {
    private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
        public final TimedJob create() {
            return new PooledMouseHandler();
        }
    });

    private PooledMouseHandler() {
    }

    public static final TimedJob obtain(AbstractMode mode, MouseEvent event, Vec position, ViewPort viewPort) {
        PooledMouseHandler job = (PooledMouseHandler) pool.acquire();
        job.init(mode, event, position, viewPort);
        return job;
    }

    public final void cancel() {
        pool.release(this);
    }

    /**
     * A component under the pointer receives the press; otherwise the mode handles it.
     */
    public final void execute() {
        Component comp = viewPort.findComponentAt(event);
        if (comp != null) {
            viewPort.dispatchMouseEvent(event, comp);
        } else {
            super.mode.mousePressed(event, position, viewPort);
        }
    }
}
