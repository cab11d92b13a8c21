/*
 * Groups view tools so one composite acts as a single tool. Overlay drawing, the mode index, the
 * host and release calls are passed on to every child in list order. Point tests and presses ask
 * the children in order and stop at the first that answers true.
 */
package app.geometry;

import java.awt.Graphics;
import java.util.Vector;

public class CompositeElement extends ViewTool {

    /**
     * Every entry must be a ViewTool, since each loop casts without checking.
     */
    public Vector children = new Vector();
    
    public final void drawOverlay(Graphics gr) {
    	for (int i=0; i<children.size(); i++) ((ViewTool) children.elementAt(i)).drawOverlay(gr);
    }
    
    
	public final void setIndex(int index) {
        this.mode = index;

        for (int i=0; i<children.size(); i++) {
            ((ViewTool) children.elementAt(i)).setIndex(index);
        }
    }

    public final void setHost(ElementHost host) {
        this.host = host;

        for (int i=0; i<children.size(); i++)
            ((ViewTool) children.elementAt(i)).setHost(host);
    }

    public void release() {
        for (int i=0; i<children.size(); i++)
            ((ViewTool) children.elementAt(i)).release();
    }

    public final boolean containsPoint(int x, int y) {
        for (int i=0; i<children.size(); i++) {
            if (((ViewTool) children.elementAt(i)).containsPoint(x, y)) return true;
        }
        return false;
    }

    /**
     * Only the first child that accepts the press handles it, and later children never see it.
     */
    public final boolean handlePress(int x, int y) {
        for (int i=0; i<children.size(); i++) {
            if (((ViewTool) children.elementAt(i)).handlePress(x, y)) return true;
        }
        return false;
    }
}
