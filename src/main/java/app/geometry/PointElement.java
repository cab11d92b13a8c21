/*
 * Pooled chain node holding one 3D position. create() takes an instance from a shared pool and
 * sets its coordinates, and reset() hands it back. draw() extends the painter's path with a line
 * to the position.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class PointElement extends ChainNode
{
    public final int kind() 
    {
	return 26;
    }
    
    private Vec position = new Vec();
    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
	public final ChainNode getResult()
        {
	    return new PointElement();
	}
	    });
    
    public static final PointElement create
	(double d, double d1, double d2) 
    {
	PointElement pointelement
	    = (PointElement) pool.acquire();
	pointelement.setPosition(d, d1, d2);
	return pointelement;
    }
    
    public final void setPosition
	(double d, double d1, double d2) 
    {
	this.position.setValues(d, d1, d2);
    }
    
    /**
     * The instance goes back to the pool and can be handed out again by create(), so the caller
     * must stop using it.
     */
    public final void reset() 
    {
	pool.release(this);
    }
    
    public final ChainNode copy() 
    {
	// The copy is a separate pooled node with equal coordinates and does not share this node's
	// Vec.
	return (create
		(this.position.re1, this.position.re2,
		 this.position.re3));
    }
    
    public final void draw(Painter drawable, Graphics graphics) 
    {
	drawable.lineTo(this.position);
    }
    
    public final void setNext(ChainNode chainnode) 
    {
	// Copies the given node's position instead of linking to it; the argument must be a
	// PointElement or the cast fails.
	this.position.copyFrom(((PointElement) chainnode).position);
    }
}
