/*
 * Wraps a mouse click as a pooled TimedJob. create takes an instance from the pool and initialises
 * it, and execute forwards the click to the mode's mouseClicked. cancel returns the instance to
 * the pool, after which it must not be used.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class MouseTool extends MouseJob
{
    private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
            public final TimedJob create()
            {
                return new MouseTool();
            }
        });
    
    /**
     * Private, so instances come only from the pool's factory.
     */
    private MouseTool()
    {
        
    }

    public static final TimedJob create(AbstractMode mode, MouseEvent event, Vec position, ViewPort view)
    {
        MouseTool tool;

        tool = (MouseTool)pool.acquire();

        tool.init(mode, event, position, view);

        return tool;
    }

    public final void cancel()
    {
        pool.release(this);
    }

    public final void execute()
    {
        mode.mouseClicked(event, position, viewPort);
    }    
}
