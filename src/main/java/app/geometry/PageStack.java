package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps one stack of dockable pages per kernel. The pages are laid out
 * in slots of 38 pixels along the right edge of a viewport.
 */
public final class PageStack extends ToolHandler 
{
    /**
        Pages in stack order.
     */
    private Vector pages = new Vector();

    private boolean dirty = false;
        
    /**
     * Created on first request for a kernel and returned for every later call with that kernel; no
     * entry is removed here.
     */
    private static HashMap instances=new HashMap();
    public static final PageStack getInstance(ConstructionKernel ck) {
        PageStack ps=(PageStack)instances.get(ck);
            if( ps== null)  {
                ps=new PageStack();
                instances.put(ck,ps);
            }
            return ps;    
    }
    
    private PageStack() {  }

    /**
       Inserts the page into the slot under the given position if that
       position lies inside the stack area of the viewport.
    */
    public final boolean handleMouse(
            AbstractDockablePG    pg,
            DockableElement    el,
            int                x,
            int                y,
            Vec          pos,
            Construction       cons,
            ViewPort           vp ) {
        // Drops are accepted only within 66 pixels of the right edge and above one slot past the
        // last page. For example, with 2 pages y must stay below 122.
        if(y<0) {
            return(false);
        }
        if (x<vp.portWidth-50-16) {
            return(false);
        }
        if(y>=(pages.size()+1)*38+8) {
            return(false);
        }
        dirty=true;
        // Integer division gives the slot, so y=90 selects slot 2. Because y is limited above, cnt
        // is at most pages.size(), which makes it a valid insert position.
        int cnt=(y -8)/38;
        pages.insertElementAt(pg, cnt);
        // repaint stuff
        for(int i=cnt+1;i<pages.size();i++) {
            AbstractDockablePG p=(AbstractDockablePG)pages.elementAt(i);
            p.construction.updateStyle();
        }
        return(true);
    }


    /**
     * Moves the element to the slot of its page in the stack.
     */
    public final void handleEvent(DockableElement el){ 
        // The slot is at x = portWidth-58 and y = index*38+8. A page not in the stack has index
        // -1, which gives y=-30.
        el.state.set(el.view.portWidth-50-8, pages.indexOf(((DrawableElement)el).element)*38+8);
    }

    public final Drawable createPopup(ViewPort vp) {
        return(new Drawable() {
                public final void paint(Graphics g, ViewPort vp) {
                        // The frame is drawn only after a change; nothing here resets dirty.
                        if(!dirty)
                                return;
                        int x1=vp.portWidth-50-4-8;
                        int x2=vp.portWidth-4;
                        int y1=4;
                        int y2=4+1*38*pages.size();
                        
                        g.setColor(Color.black);
                        g.drawLine(x1,y1,x1,y2);
                        g.drawLine(x2,y1,x2,y2);
                        
                        // There are size+1 horizontal lines, so both the top and bottom edges are
                        // drawn.
                        for(int i=0;i<=pages.size();i++) {
                                int y=y1+i*38;
                                g.drawLine(x1,y,x2,y);
                        }
                }
                        
                public final void paintBackground(Graphics g, ViewPort vp) 
                { }
            });
    }

    /**
       Removes the page from the stack and redraws the pages
       that moved up.
    */
    public final void onDeselect(AbstractDockablePG pg) {
        dirty=true;
        // The index is read before removal so that the loop starts at the first page that moved
        // up.
        int i=pages.indexOf(pg);
        pages.remove(pg);        
        // repaint stuff
        for(int j=i;j>=0&&j<pages.size();j++)	{
            AbstractDockablePG p=(AbstractDockablePG)pages.elementAt(j);
            p.construction.updateStyle();
        }
    }
    /**
     * Appends a page to the stack; the stack is drawn once it holds more than one page.
     */
    public final void addPage(AbstractDockablePG pg) { 
        pages.add(pg); 
        // A lone page does not mark the stack for drawing.
        if(pages.size() > 1) 
            dirty=true;
    }
        
}
