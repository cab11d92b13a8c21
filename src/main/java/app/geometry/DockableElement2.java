/*
 * A named dockable element whose descriptor is just its name and whose view is built by the
 * factory's overload for this type.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;

public class DockableElement2 extends LayeredElement {
    public String name = "";
    public DrawBuffer properties = new DrawBuffer();
    
    public final String getDescriptor(GeometryFormatter formatter) {
    	return name;
    }
    
    public DrawableElement acceptVisitor(ViewFactory factory) {
    	return factory.create(this);
    }

}
