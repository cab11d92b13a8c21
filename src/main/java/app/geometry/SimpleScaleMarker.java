/*
 * Adds no behaviour of its own: a distinct ScaleMarker type that lays out and paints exactly like
 * its parent.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class SimpleScaleMarker extends ScaleMarker {
    public SimpleScaleMarker(PGElement geo, ViewPort vp) {
	super(geo, vp);
    }
}
