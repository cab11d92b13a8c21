/*
 * Singleton tool handler that takes a dockable element out of its dock. handleMouse clears the
 * dock mode and dock element, moves the element to the given floating position, zeroes its dock
 * point and reports the event as handled. handleEvent projects the floating position through the
 * view's coordinates into the dockable's state.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

public final class DragTool3 extends ToolHandler {
   private static DragTool3 instance;

   /**
    * Creates the single instance on the first call and returns it afterwards.
    */
   public static final DragTool3 getInstance() {
      if ( instance == null ) {
         instance = new DragTool3();
      }

      return instance;
   }

   private DragTool3() {
   }

   public final boolean handleMouse( AbstractDockablePG element, DockableElement dockable, int mouseX, int mouseY, Vec position, Construction construction, ViewPort viewPort ) {
      element.dockMode = 0;
      element.dockElement = null;
      element.moveFloating( position );
      element.dockPoint.set( 0.0D, 0.0D );

      return true;
   }

   public final void handleEvent( DockableElement dockable ) {
      dockable.view.coordinates.project( dockable.getDockable().floatPosition, dockable.state );
   }
}
