/*
 * AWT component that fills its area with one color as a raised 3D rectangle, framed by light-gray
 * raised and lowered borders. Its preferred size comes from the size field, 30x30 by default.
 * setColor keeps the current size, uses red in place of null, and repaints.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public final class ColorSwatch extends Component implements RepaintTarget {
   public Dimension size = new Dimension( 30, 30 );
   public Color color;

   /**
    * A null color becomes red. Unlike setColor, this does not repaint.
    */
   public final void setSwatch( int width, int height, Color color ) {
      this.size.width = width;
      this.size.height = height;
      this.color = color;
      if ( this.color == null ) {
         this.color = Color.red;
      }

   }

   public final void setColor( Color color ) {
      this.setSwatch( this.size.width, this.size.height, color );
      this.repaint();
   }

   /**
    * Skips the default background clear. paint covers the whole area, so clearing first would only
    * add flicker.
    */
   public final void update( Graphics graphics ) {
      this.paint( graphics );
   }

   public final void paint( Graphics graphics ) {
      Dimension currentSize;
      int width = ( currentSize = this.getSize() ).width;
      int height = currentSize.height;
      graphics.setColor( this.color );
      // The fill is inset by one pixel, then the outer raised and inner lowered borders are drawn
      // over its edges.
      graphics.fill3DRect( 1, 1, width - 1, height - 1, true );
      graphics.setColor( Color.lightGray );
      graphics.draw3DRect( 0, 0, width - 1, height - 1, true );
      graphics.draw3DRect( 1, 1, width - 2, height - 2, false );
   }

   public final Dimension getPreferredSize() {
      return this.size;
   }
}
