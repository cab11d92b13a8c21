/*
 * Stores where an element sits: floating at a normalized vector when dockMode is 0, or otherwise
 * docked to another element with a ratio and a point. Each mode also picks a matching drag
 * strategy. writeState prints the current placement as a setDocking or setFloating call on this
 * element. Those two setters are also what install the strategy and refresh the construction's
 * style.
 */
package de.telnetec.geometry;

import app.geometry.ConstructionElement;
import app.geometry.DragTool;
import app.geometry.DragTool3;
import app.geometry.LabelPositioner;
import app.geometry.Point4;
import app.geometry.ToolHandler;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public abstract class AbstractDockablePG extends ConstructionElement {

    /**
     * -1 means neither setter has run yet; writeState treats it, like every nonzero mode, as
     * docked.
     */
    public int dockMode = -1;
    public ToolHandler strategy;
    public PGElement dockElement = null;
    public Point4 dockPoint= new Point4();
    public Vec floatPosition= new Vec();
    public double dockRatio = 0.5;

    public final boolean isMovable() {
        if (appearance!=null && appearance.dashed) return false;
        else return true;
    }
    
    public final void moveFloating( Vec v ) {
        floatPosition.assign( v ).normalize();
    }

    public final void writeState( PrintWriter w ) {
        if ( dockMode != 0 )
            w.println( this + ".setDocking(" + dockMode + "," + dockRatio + "," + dockPoint.x + "," + dockPoint.y +
                "," + dockElement + ");" );
        else
            w.println( this + ".setFloating(" + floatPosition + ");" );
    }
    
    public void setFloating(Vec v) {
        moveFloating(v);
        dockMode = 0;
        construction.updateStyle();
        strategy = DragTool3.getInstance();
    }
    
    public void setDocking(Complex type, Complex fraction, Complex x, Complex y, PGElement element) {
        // Only the real part is used and the cast truncates, so a type of 2.7 selects mode 2 and
        // LabelPositioner.
        dockMode = (int) type.re;

        switch (dockMode) {
            case 0:
                strategy = DragTool3.getInstance();
                break;
            case 1:
                strategy = DragTool.getInstance();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                strategy = LabelPositioner.getInstance();
                break;
            default:
                // When this throws, dockMode already holds the rejected value, while the ratio,
                // point and element keep their old values.
                throw new IllegalArgumentException("Cannot set Strategy " + dockMode);
        }

        dockRatio = fraction.re;
        dockPoint.set( x.re, y.re );
        dockElement = element;
        
        construction.addElement( element );
        construction.updateStyle();
    }
    
}
