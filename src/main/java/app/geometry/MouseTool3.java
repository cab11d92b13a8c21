/*
 * Pooled job for a mouse move. create takes an instance from the shared pool and initializes it
 * with mode, event, position and view port. execute forwards these to the mode's mouseMoved, and
 * cancel returns the job to the pool so a later create can hand it out again.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class MouseTool3 extends MouseJob {
   /**
    * The private constructor is reachable only through this factory, which the pool calls when it
    * is empty or being prefilled.
    */
   private static ObjectPool2 pool = new ObjectPool2( new ElementFactory2() {
      public final TimedJob create() {
         return new MouseTool3();
      }
   } );

   private MouseTool3() {
   }

   public static final TimedJob create( AbstractMode mode, MouseEvent event, Vec position, ViewPort viewPort ) {
      MouseTool3 job;
      ( job = ( MouseTool3 )pool.acquire() ).init( mode, event, position, viewPort );
      return job;
   }

   public final void cancel() {
      pool.release( this );
   }

   public final void execute() {
      super.mode.mouseMoved( this.event, super.position, super.viewPort );
   }
}
