package app.geometry;

import java.awt.Color;
import java.awt.Point;

/**
 * Wraps element to expose the following interface <code>
   void highlight(java.awt.Color c, long duration) ;
   void setColor(java.awt.Color c);
   String getName()   ;
   String getProperty(String name)    ;
   java.awt.Point getLocation();
   
  </code>
 */
public final  class ElementWrapper {

    public GraphNode element;

    public ElementWrapper(GraphNode element) {
        this.element = element;
    }

    /**
     * Wrappers are equal when their element labels are equal. A null label on this side throws.
     */
    public final boolean equals(Object o) {
        if (o instanceof ElementWrapper) {
            ElementWrapper other = (ElementWrapper) o;
            return (getName().equals(other.getName()));
        }
        return false;
    }

    public final int hashCode() {
        String name = getName();
        return name == null ? 0 : name.hashCode();
    }

    public final void highlight(Color color, long time) {
        element.flash(color, time, 3);
    }

    public final void setColor(Color color) {
        element.applyColor(color);
    }

    /**            
     * Get name of element.                         
     * @return name
     */
    public final String getName() {
        return element.getLabel();
    }

    public final String getProperty(String name) {
        String result = element.getAttribute(name);
        return result;
    }

    public final Point getLocation() {
        return element.getPoint();
    }

    public final String toString() {
        return "(" + element.getLabel() + ")";
    }

    public final boolean isStartVertex() {
        // Only the exact value "t" counts. A missing property gives false.
        return "t".equals(getProperty("startvertex"));
    }

    /**
     * Set the line thickness of element. 
     */
    public final void setThickness(int thickness) {
        // Writes straight into the wrapped element's shared appearance.
        element.element.appearance.thickness = thickness;
    }
}
