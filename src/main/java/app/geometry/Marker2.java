/*
 * Point marker that counts hits and reports itself as active and visible only once the count
 * exceeds two. Only then does draw paint a small filled dot, coloured from the palette by its
 * target's mode, or black otherwise.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

/**

        Point marker that becomes visible after more than two hits.

 */
public class Marker2 extends Toggleable {
	public int posX=0;
	public int posY=0;
	public int hits=0;
	public Ground target=null;
	public int id;
	public static int nextId=0;

	public final void clearId() {
		this.id=0;
	}

	public final void assignId() {
		// Ids come from a counter shared by every marker, and id 0 means unassigned. The first
		// marker to call this gets 1, and a marker with an id keeps it on later calls.
		if(id==0) {
			id=++nextId;
		}
	}
	public boolean isVisible() {
		return(isActive());
	}

	public final void addHit() {
		this.hits++;
	}

	public boolean isActive() {
		if(hits>2)
			return(true);
		else
			return(false);
	}

	public Ground getTarget() {
		return(this.target);
	}

	public int getX() {
		return(this.posX);
	}

	public int getY() {
		return(this.posY);
	}

	public final void setPosition(int x, int y) {
		this.posX=x;
		this.posY=y;
	}
	
	public Object hitTest(int x, int y) {
		int X=posX;
		int Y=posY;

		// A hit needs the marker strictly within 5 pixels on both axes. With the marker at
		// (10,10), a click at (14,6) hits and one at (15,10) misses.
		if( x-5<X && y-5<Y && X<x+5 && Y<y+5) {
			return this;
		}
		return null;
	}

	public final void draw(Graphics g) {
		if (!isActive()) {
			return;
		}
		Object o=null;
		Ground gr=getTarget();

		if(gr!=null && (o=gr.getValue())!=null && o instanceof Mode) {
			Color c=Palette.colors[((Mode)o).value];

			g.setColor(c);
		} else {
			g.setColor(Color.black);
		}

		g.drawOval(getX()-2, getY()-2, 5, 5);
		g.fillOval(getX()-2,getY()-2 , 5, 5);
	}

	public String toString() {
		return(new StringBuffer().append("(").append(posX).append(",").append(posY).append(")").toString());
	}

}
