/*
 * Wraps a free point element and exposes its coords2 vector, a "CPoint[name;coords]" text form and
 * its x coordinate.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class PointWrapper {
   public FreePointElement baseElement;

   public PointWrapper( FreePointElement baseElement ) {
      this.baseElement = baseElement;
   }

   public final Vec getVec() {
      return this.baseElement.coords2;
   }

   public final String toString() {
      return ( new StringBuffer() ).append( "CPoint[" ).append( this.baseElement.getDisplayName() ).append( ";" ).append( this.baseElement.coords2 ).append( "]" ).toString();
   }

   public final double getX() {
      // A point at infinity has no x coordinate, so NaN is returned.
      if ( this.baseElement.coords2.isAtInfinity() ) {
         return Double.NaN;
      } else {
         // Unitizes the element's own coords2 in place, so reading x also changes the stored
         // vector.
         this.baseElement.coords2.unitizeThird();
         return this.baseElement.coords2.re1;
      }
   }
}
