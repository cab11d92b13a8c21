/*
 * Recyclable snapshot of a dockable element's docking state. recycle copies the free position,
 * dock element, mode, ratio and dock point into the snapshot, reset writes them back to an
 * element, and canRecycle tells whether an element still matches the snapshot. fresh supplies an
 * empty instance.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class ElementState implements Recyclable {

    public Vec    position		= new Vec();
    public PGElement		anchor		= null;
    public int     layer		= 0;
    public double  opacity		= 0.5;
    public Point4		style       = new Point4();

    public ElementState() {
    }

    public ElementState(AbstractDockablePG d) {
	recycle(d);
    }

    public final void recycle(Object o) {
	AbstractDockablePG d = (AbstractDockablePG)o;
	position.set(d.floatPosition);
	anchor   = d.dockElement;
	layer    = d.dockMode;
	opacity  = d.dockRatio;
	style.set(d.dockPoint);
    }

    public final void reset(Object o) {
	AbstractDockablePG d = (AbstractDockablePG)o;
	d.floatPosition.set(position);
	d.dockElement = anchor;
	d.dockMode 	  = layer;
	d.dockRatio   = opacity;
        d.dockPoint.set(style);
    }

    public final boolean canRecycle(Object o) {
	AbstractDockablePG d = (AbstractDockablePG)o;
	// The dock element is compared by reference and the ratio by exact double equality.
	if (

	    d.floatPosition.canRecycle(position) &&
	    d.dockElement == anchor &&
	    d.dockMode    == layer  &&
	    d.dockRatio   == opacity &&
	    d.dockPoint.equals(style)) return true;
        else return false;
    }

    public final Recyclable fresh(){
	return new ElementState();
    }

}
