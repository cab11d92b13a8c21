/*
 * Snaps a dragged dockable element to the view borders. handleMouse decides from the pointer
 * position whether to dock, and records a dockMode and an offset in pg.dockPoint. handleEvent
 * later adds that offset to the corner that matches the mode. The single instance is created on
 * the first getInstance call.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/***
 * Docks elements to the left, right, top and bottom borders
 * of the view when they are moved close to them.
 */

public final class LabelPositioner extends ToolHandler
{
    private static LabelPositioner instance;
    
    public static final LabelPositioner getInstance()
    {
        if (instance == null)
        {
            instance = new LabelPositioner();
        }

        return instance;
    }

    private LabelPositioner()
    {
        
    }

    /**
     * Side zones are tested before the top and bottom bands, so a pointer in a corner docks to the
     * left or right edge; it returns false and leaves pg unchanged when no zone is hit.
     */
    public final boolean handleMouse(
        AbstractDockablePG pg, DockableElement j, int xCoord, int yCoord,
        Vec hv, Construction help, ViewPort view)
    {
        int portHeight;
        int portWidth;
        
        portHeight = view.portHeight;
        portWidth = view.portWidth;
        
        if (xCoord < 30)
        {
            pg.dockPoint.x = 10;

            if (yCoord < portHeight / 2)
            {
                pg.dockMode = 2;
                // Gives the smallest multiple of 20 above y: y = 35 gives 20 * (55 / 20) = 40, and
                // y = 40 gives 60.
                pg.dockPoint.y = 20 * ((yCoord + 20) / 20);
            }
            else
            {
                pg.dockMode = 4;
                // Stores a non-positive offset up from the bottom grid line: portHeight 410 and y
                // = 300 give -(400 - 320) = -80, which handleEvent adds to 400 to get 320.
                pg.dockPoint.y = -(20 * (portHeight / 20) -
                    20 * ((yCoord + 20) / 20));
            }

            return true;
        }
        
        if (xCoord + 90 > portWidth)
        {
            // A negative x offset from the right edge leaves room for the element's size plus a
            // 10-pixel margin.
            pg.dockPoint.x = -j.getSize() - 10;

            if (yCoord < portHeight / 2)
            {
                pg.dockMode = 3;
                pg.dockPoint.y = 20 * ((yCoord + 20) / 20);
            }
            else
            {
                pg.dockMode = 5;
                pg.dockPoint.y = -(20 * (portHeight / 20) -
                    20 * ((yCoord + 20) / 20));
            }

            return true;
        }
                
        // The top band covers y up to 40, and x follows the pointer unchanged.
        if (yCoord <= 40)
        {
            pg.dockPoint.y = 20 * ((yCoord + 20) / 20);
            pg.dockMode = 2;
            pg.dockPoint.x = xCoord;
            return true;
        }
        
        // The bottom band starts 50 pixels above the view's bottom edge.
        if ((yCoord + 50) >= portHeight)
        {
            pg.dockPoint.y = -(20 * (portHeight / 20) -
                20 * ((yCoord + 20) / 20));

            pg.dockMode = 4;

            pg.dockPoint.x = xCoord;
            return true;
        }

        return false;
    }

    public final void handleEvent(DockableElement j)
    {
        AbstractDockablePG pg;
        
        pg = (AbstractDockablePG)j.getDockable();

        // Modes 2 to 5 pick the top-left, top-right, bottom-left and bottom-right origin; any
        // other mode leaves state as it is.
        switch (pg.dockMode)
        {
            case 2:
            {
                j.state.set(0, 0);
                j.state.addAssign(pg.dockPoint);
                break;
            }
            case 3:
            {
                j.state.set(j.view.portWidth, 0);
                j.state.addAssign(pg.dockPoint);
                break;
            }
            case 4:
            {
                // The bottom origin is the height rounded down to a multiple of 20, the same grid
                // handleMouse uses.
                j.state.set(0, j.view.portHeight / 20 * 20);
                j.state.addAssign(pg.dockPoint);
                break;
            }
            case 5:
            {
                j.state.set(j.view.portWidth, j.view.portHeight / 20 * 20);
                j.state.addAssign(pg.dockPoint);
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
