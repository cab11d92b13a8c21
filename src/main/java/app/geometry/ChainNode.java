/*
 * Base for the nodes of a doubly linked chain, whose subclasses copy, relink and draw themselves
 * and report a kind; reset does nothing unless it is overridden.
 */
package app.geometry;

import java.awt.Graphics;

public abstract class ChainNode {
	public ChainNode next;

	public ChainNode previous;

	public abstract ChainNode copy();

	public abstract void setNext(ChainNode node);

	public abstract void draw(Painter painter, Graphics graphics);

	public void reset() {
	}

	public abstract int kind();
}
