/*
 * CompositeView subclass that only passes its element and view port to the superclass constructor.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class ElementEvent extends CompositeView {
   public ElementEvent( PGElement element,
                        ViewPort viewPort
   ) {
      super( element, viewPort );
   }
}
