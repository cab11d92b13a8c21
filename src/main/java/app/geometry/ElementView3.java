/*
 * Element view that passes its element and viewport straight to the base class.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementView3 extends BaseElement {
    
    public ElementView3(PGElement el, ViewPort vp) {
            super(el,vp);
    }
}
