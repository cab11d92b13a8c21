/*
 * Pooled mouse-release job: obtain takes an instance from the shared pool and initializes it,
 * execute forwards the event to the component under the pointer or else to the mode's
 * mouseReleased, and cancel returns it to the pool.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.MouseEvent;

public final class MouseTool2 extends MouseJob
{
    private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2()
    {
        public final TimedJob create()
        {
            return new MouseTool2();
        }
    });

    /**
     * Private, so instances come only from the pool factory.
     */
    private MouseTool2()
    {
    }

    public static final TimedJob obtain(AbstractMode v, MouseEvent e, Vec p, ViewPort vp)
    {
        MouseTool2 bmti = (MouseTool2) pool.acquire();
        bmti.init(v, e, p, vp);

        return bmti;
    }

    public final void cancel()
    {
        pool.release(this);
    }

    public final void execute()
    {
        Component vd = viewPort.findComponentAt(event);

        if (vd != null)
            viewPort.dispatchMouseEvent(event, vd);
        else
            super.mode.mouseReleased(event, position, viewPort);
    }
}
