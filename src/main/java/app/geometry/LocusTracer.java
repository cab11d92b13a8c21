/*
 * Moves a dragged element by following it along a path instead of jumping. traceStep walks a
 * parameter from 0 to 1 with an adaptive step, scaling the element by a point on a half circle in
 * the complex plane and updating the backward-link tracing program. It halves the step and retries
 * on failure, and at 1 it refreshes the element and runs the forward program. moveTo wraps this:
 * it switches the active element, and it sets the kernel's evaluation context, flags, showLabels
 * and dirty fields according to whether tracing succeeded.
 */
package app.geometry;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;

import java.util.Vector;

public final class LocusTracer {
   public static final Logger LOG = Logger.fromName( "Tracing" );
   private Construction kernel;

   public LocusTracer( Construction kernel ) {
      this.kernel = kernel;
   }

   /**
    * lambda is reused for each half-circle point. tracer holds the last container updated, which
    * is reported when tracing is lost.
    */
   public Complex lambda = new Complex();
   public ElementContainer tracer;

   public final void moveTo( DragTarget element ) {
      // A newly dragged element first triggers updateDisplay on the previous element's backward
      // program, or on all construction steps if there was none, then clears evaluation context
      // level 0.
      if ( this.kernel.selectionState.activeElement != element ) {
         if ( this.kernel.selectionState.activeElement != null ) {
            this.refreshTracers( ( Vector ) this.kernel.backwardLinks.get( this.kernel.selectionState.activeElement ) );
         } else {
            this.refreshTracers( this.kernel.constructionSteps );
         }

         this.kernel.selectionState.activeElement = element;
         this.kernel.evalContext.clear( 0 );
      }
      else if ( this.kernel.showLabels ) {
         this.kernel.evalContext.push( 0 );
      }

      element.endDrag();
      Vector program = ( Vector ) this.kernel.forwardLinks.get( element );
      // dirty becomes true only on success with hidden elements, move blocking enabled and no
      // loading in progress.
      this.kernel.dirty = false;
      if ( this.traceStep( element ) ) {
         this.kernel.computeFlags( program );
         if ( this.kernel.anyHidden && this.kernel.moveBlockingFlag.enabled && !Construction.isLoading ) {
            this.kernel.evalContext.push( 0 );
            this.kernel.computeFlags( program );
            this.kernel.dirty = true;
         } else {
            this.kernel.evalContext.clear( 0 );
         }

         this.kernel.showLabels = false;
      } else {
         // On failure showLabels is set, so the next moveTo on the same element takes the push
         // branch.
         this.kernel.computeFlags( program );
         this.kernel.showLabels = true;
      }

      this.kernel.updateLocusVector( program );
   }

   public final boolean traceStep( DragTarget element ) {
      Vector tracingProgram = ( Vector ) this.kernel.backwardLinks.get( element );
      Vector program;
      Vector active = program = ( Vector ) this.kernel.forwardLinks.get( element );
      double previous = 0.0D;
      double progress = 0.0D;
      // The step starts at 0.5, grows by 1.25 after success or a degenerate update, and halves
      // after a failure. Example: 0 goes to 0.5, the step becomes 0.625, the next progress of
      // 1.125 is clamped to 1, and two steps finish.
      double stepSize = 1.0D / 2.0D;
      boolean success = true;
      int steps = 0;
      this.startTracers( tracingProgram );

      while ( progress < 1.0D ) {
         ++steps;
         this.kernel.drawBlinker( steps );
         previous = progress;
         progress += stepSize;
         if ( progress >= 1.0D ) {
            // The final step refreshes the element and uses the forward program instead of the
            // tracing program.
            active = program;
            progress = 1.0D;
            element.refresh2();
         } else {
            // detour through the complex plane along a half circle from 0 to 1
            this.lambda.setComponents( ( 1.0D - Math.cos( Math.PI * progress ) ) / 2.0D, Math.sin( Math.PI * progress ) / 2.0D );
            // At progress 0.5 lambda is (0.5, 0.5); at 0.25 it is about (0.146, 0.354).
            element.scale( this.lambda );
            active = tracingProgram;
         }

         // Result 0 means all tracers updated, 1 means a tracer failed, and 2 means a degenerate
         // update that still continues but marks the trace unsuccessful.
         switch( this.updateTracers( active ) ) {
            case 0:
               stepSize *= 1.25D;
               break;
            case 1:
               // a tracer failed: go back and retry with half the step
               progress = previous;
               stepSize /= 2.0D;
               // Once the step is too small to change progress, the trace gives up: it logs, ends
               // the loop, reports failure and clears the active element.
               if ( progress + stepSize <= progress ) {
                  this.logLost( previous, this.lambda, element, this.tracer, tracingProgram, program, active );
                  progress = 1.0D;
                  success = false;
                  this.kernel.selectionState.activeElement = null;
               }
               break;
            case 2:
               success = false;
               stepSize *= 1.25D;
         }
      }

      this.endTracers( active );
      // Traces longer than 100 steps draw blinker 205 when canvas graphics exist.
      if ( steps > 100 && Construction.canvasGraphics != null ) {
         this.kernel.drawBlinker( 205 );
      }

      // The step count of this trace is stored in hitTolerance.
      Construction.hitTolerance = steps;
      return success;
   }

   /**
    * Calls updateOutputs on each container of the last program used, then returns true.
    */
   private boolean endTracers( Vector elements ) {
      int count = elements.size();

      int i;
      for ( i = 0; i < count; ++i ) {
         ElementContainer container;
         ( container = ( ElementContainer )elements.elementAt( i ) ).updateOutputs();
      }

      return true;
   }

   /**
    * Invalidates each container of the tracing program before the first step.
    */
   private void startTracers( Vector elements ) {
      int count = elements.size();

      for ( int i = 0; i < count; ++i ) {
         ElementContainer container = ( ElementContainer )elements.elementAt( i );
         container.invalidate();
      }
   }

   /**
    * The first pass resets non-Locus containers and checks getArgumentCount bits. Bit 1 returns 1
    * at once without the refresh pass; bit 2 sets the result to 2 and continues. Example: flags 3
    * give 1, flags 2 give 2. The second pass refreshes every container, Locus included.
    */
   private int updateTracers( Vector elements ) {
      int count = elements.size();
      int result = 0;

      int i;
      for ( i = 0; i < count; ++i ) {
         ElementContainer container;
         if ( !( ( container = ( ElementContainer )elements.elementAt( i ) ) instanceof Locus ) ) {
            container.reset();
            if ( this.kernel.updatesEnabled ) {
               container.updateStyle();
            }

            this.tracer = container;
            int flags;
            if ( ( ( flags = container.getArgumentCount() ) & 1 ) != 0 ) {
               return 1;
            }

            if ( ( flags & 2 ) != 0 ) {
               result = 2;
            }
         }
      }

      for ( i = 0; i < count; ++i ) {
         ElementContainer container;
         ( container = ( ElementContainer )elements.elementAt( i ) ).refresh();
      }

      return result;
   }

   /**
    * After the debug dump, this recomputes the forward program from the element's refreshed state:
    * each container is reset, refreshed and queried.
    */
   private void logLost( double position, Complex lambda, DragTarget element, ElementContainer tracer, Vector tracingProgram, Vector program, Vector active ) {
      LOG.debug( ( Object )"=======================" );
      LOG.debug( ( Object )"I AM LOST!" );
      LOG.debug( ( Object )( new StringBuffer() ).append( "Step too small at " ).append( position ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "Lambda is " ).append( lambda ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "Moving " ).append( element ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "Tracer is " ).append( tracer ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "\nTracingprogram:\n" ).append( tracingProgram ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "\nProgram:\n" ).append( program ).toString() );
      LOG.debug( ( Object )( new StringBuffer() ).append( "\nUsing:\n" ).append( active ).toString() );
      int count = program.size();
      element.refresh2();

      for ( int i = 0; i < count; ++i ) {
         ElementContainer container;
         ( container = ( ElementContainer )program.elementAt( i ) ).reset();
         container.refresh();
         container.getArgumentCount();
      }

   }

   /**
    * Calls updateDisplay on each container in the list.
    */
   private void refreshTracers( Vector elements ) {
      int count = elements.size();

      for ( int i = 0; i < count; ++i ) {
         ElementContainer container;
         ( container = ( ElementContainer )elements.elementAt( i ) ).updateDisplay();
      }

   }
}
