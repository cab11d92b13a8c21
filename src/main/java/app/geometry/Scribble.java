/*
 * Holds freehand drawing as a Vector of strokes, each a Vector of Point4 points, and writes it out
 * as script calls. attach() installs a SyncedChildList format on an element host at most once
 * while the strokes are unchanged. Starting a stroke or adding a point clears that record, so the
 * next attach() installs a fresh format.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

public final class Scribble 
{
    public Vector strokes = new Vector();
    private static Random random = new Random();
    public boolean geometric = false;
    public Point2 primary;
    public Point2 secondary;
    private HashSet attached = new HashSet();
    
    public final void startStroke() 
    {
	Vector vector = new Vector();
	this.strokes.addElement(vector);
	this.attached.clear();
    }
    
    public final void addPoint(Point4 point4) 
    {
	((Vector) this.strokes.lastElement()).addElement(point4);
	this.attached.clear();
    }
    
    public final void attach(ElementHost elementhost) 
    {
	if (!this.attached.contains(elementhost)) {
	    SyncedChildList syncedchildlist
		= new SyncedChildList();
	    // The list's index is the host's current count.
	    syncedchildlist.setIndex(elementhost.getCount());
	    syncedchildlist.source = this;
	    ((ViewTool) syncedchildlist).host
		= elementhost;
	    elementhost.setFormat(syncedchildlist);
	    this.attached.add(elementhost);
	}
    }
    
    public final void exportCode(PrintWriter printwriter, PGElement pgelement) 
    {
	printwriter.println
	    ("  " + pgelement + ".setScribble();");
	for (int i = 0; i < this.strokes.size(); i++) {
	    printwriter.println
		("   " + pgelement + ".newStroke();");
	    Vector vector = (Vector) this.strokes.elementAt(i);
	    for (int j = 0; j < vector.size(); j++) {
		Point4 point4 = (Point4) vector.elementAt(j);
		// Coordinates are cast to float to shorten the printed numbers.
		printwriter.println
		    ("    " + pgelement + ".addScribblePoint("
		     + (float) point4.x + "," + (float) point4.y
		     + ");");
	    }
	    // When geometric is set, the call is written after every stroke, not once per scribble.
	    if (this.geometric) {
		printwriter.println
		    ("   " + pgelement + ".geometricScribble();");
	    }
	}
    }
    
    public static final Scribble randomScribble(double d) 
    {
	Scribble scribble = new Scribble();
	// Gives 5 to 9 random points after the origin. Each coordinate is in [-5, 4.99] before
	// division; for example, 250 gives 2.5 - 5 = -2.5, and with d = 2 that becomes -1.25.
	int i = random.nextInt(5) + 5;
	scribble.startStroke();
	scribble.addPoint(new Point4(0.0, 0.0));
	for (int j = 0; j < i; j++) {
	    scribble.addPoint(new Point4((double) random.nextInt(1000) / 100.0 - 5.0, ((double) random.nextInt(1000) / 100.0 - 5.0)).divide(d));
	}
	
	return scribble;
    }
}
