/*
 * Walks the user through choosing a moving point or line (the mover), the path it travels (the
 * road) and an element that depends on it (the tracer), then builds a locus element from that
 * triple. Each mouse release feeds the elements under the cursor into recompute, which moves the
 * choice forward by one step and stores a message key suffix for the status line. Once all three
 * are chosen, a road that is a SegmentElement goes through createLocus with the interval
 * algorithm. Any other road goes through the general Locus algorithm, optionally replaced by its
 * flat or conic part. The algorithm objects need attach to give them a context before use, and
 * each one is replaced by a fresh, re-attached instance after it has produced a locus.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.SceneObject;
import app.geometry.ElementContainer;
import app.geometry.Point2;
import app.geometry.SegmentElement;
import app.geometry.ClassHandle;
import app.geometry.Settings;
import app.geometry.ConstructionKernel;
import app.geometry.DragTarget;
import app.geometry.I18n;
import app.geometry.AbstractMode;
import app.geometry.PointConstructor;
import app.geometry.LocusSettings;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineLocus extends AbstractMode {
	private static final ClassHandle logger=ClassHandle.fromName("de.telnetec.modes.DefineLocus");
    /**
     * The Algorithm entities used for defining the Locus
     */
    public Locus locus;
    /**
     * Conic and flat variants that may replace the general locus when Settings.replaceLoci is on;
     * intervalLocus is used only for segment roads.
     */
    public LocusConic conicLocus;
    public LocusFlat flatLocus;
    public LocusInterval intervalLocus;


    /**
     * Holds the elements found under the cursor by paintAt; each choose step reads its points,
     * lines, conics or segments.
     */
    public PointConstructor drawing;

    /**
     * the movable point
     */
    public PGElement mover;

    /**
     * the rail the moving point is traveling
     */
    public PGElement road;

    /**
     * the point outputs a traveling trace (the Locus).
     */
    public PGElement tracer;

    /**
     * Construction objects linked forward from the mover's construction. A tracer is accepted only
     * if its construction appears here, so it must depend on the mover directly.
     */
    public Vector moverDefinitions;

    /**
     * Suffix of an I18n key; recompute and createLocus append it to the mode name to build the
     * status-line message.
     */
    public String message="";

    /**
     * The algorithms have no context yet, so attach must run before recompute or createLocus uses
     * them.
     */
    public DefineLocus() {
        locus        = new Locus  ();
        intervalLocus= new LocusInterval  ();
        conicLocus    = new LocusConic();
        flatLocus    = new LocusFlat ();
    }

    /**
     * Clears the current choice of mover, road and tracer and shows the startup message.
     */
    public final void enter () {
        // The superclass runs first, so kernel is set before it is used here.
        super.enter();

       kernel.construction.refreshAll();
       mover  = null;
       road   = null;
       tracer = null;
       drawing = kernel.interactionHandler;
       ConstructionKernel.eventBus.fire( kernel);
       kernel.setMessage(I18n.getMessage (getModeName()+"_Startup"));
    }

    /**
     * Sets the ConstructionContext, in which the Locus is made active.
     * @param newContext The current ConstructionContext
     */
    public final void attach (ConstructionKernel newContext) {
        super.attach (newContext);
        // Gives all four algorithms the same context and drawing construction; recompute and
        // createLocus repeat this for the fresh instances they create.
        locus.setContext(kernel.construction.getCurrentMode());
        locus.drawContext=newContext.construction;
        conicLocus.setContext(kernel.construction.getCurrentMode());
        conicLocus.drawContext=newContext.construction;
        flatLocus.setContext(kernel.construction.getCurrentMode());
        flatLocus.drawContext=newContext.construction;
        intervalLocus.setContext(kernel.construction.getCurrentMode());
        intervalLocus.drawContext=newContext.construction;
    }

    /**
     * Define mouse-drag function. Picks the elements under the mouse and continues the definition.
     * @param e The mouse-event to handle
     * @param c The mouse-position in drawing coordinates.
     * @param viewport The ViewPort in which this event occured
     */
    public final void mouseReleased  (MouseEvent e, Vec c, ViewPort viewport) {
      // Collects the elements under the release position, then advances the mover, road and tracer
      // choice by exactly one step.
      viewport.paintAt (drawing, e.getX(), e.getY());
       recompute ();
    }

    /**
     * Define mouse-release behaviour. Does nothing in this mode.
     * @param e The mouse-event to handle
     * @param c The mouse-position in drawing coordinates.
     * @param viewport The ViewPort in which this event occured
     */
    public final void mouseDragged (MouseEvent e, Vec c, ViewPort viewport) {
    }

    /**
     * setMover, setRoad and setTracer accept only the first candidate. A second candidate clears
     * the slot, stores an uniqueness message and beeps, and the false result makes the caller's
     * loop stop, so two candidates under one click leave the slot empty.
     */
    private boolean setMover(PGElement o) {
        if (mover==null) {
           mover=o;
           return true;
        } else {
           mover=null;
           message = "_MoverMustBeUnique";
           toolkit.beep();
        }

        return false;
    }

    private boolean setRoad(PGElement o) {
        if (road==null) {
           road=o;
           return true;
        } else {
           road=null;
           message= "_RoadMustBeUnique";
           toolkit.beep();
        }
        return false;
    }

    private boolean setTracer(PGElement o) {
        if (tracer==null) {
           tracer=o;
           return true;
        } else {
           tracer=null;
           message= "_TracerMustBeUnique";
           toolkit.beep();
        }
        return false;
    }

    /**
     * Shared default toolkit, used only for the warning beeps.
     */
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    //--------------------------------------------------

    private void chooseMover() {
        PGElement d;

        // Stays "_Startup" only if nothing was under the cursor. Any point or line overwrites it,
        // so a click that hits elements without finding a movable one ends with the beep below.
        message = ("_Startup");

        for (int i=0; i<drawing.countPoints(); i++) {
            d = drawing.getPoint(i);

            // Only elements whose construction is a DragTarget can move. A point is tried before
            // lines, so a point and a line both movable under one click count as two candidates.
            if (d.construction instanceof DragTarget)
               if (!setMover(d)) return;
            message = ("_PointNotFree");
        }

        for (int i=0; i<drawing.countLines(); i++) {
            d = drawing.getLine(i);

            if (d.construction instanceof DragTarget)
               if (!setMover(d)) return;
            message = ("_LineNotFree");
        }

        if (null!=mover) {
           // Each of these constructions fixes the road as its first element, so the road step is
           // skipped and the user goes straight to choosing a tracer.
           moverDefinitions = (Vector) kernel.construction.forwardLinks.get(mover.construction);
           kernel.construction.setSelected (mover, true);
           if (mover.construction instanceof PointOnLine) {
              road = mover.construction.getElements()[0];
              kernel.construction.setSelected (road, true);
              message =("_RoadLineUniquelyDeterminedSelectTracer");
           } else
           if (mover.construction instanceof PointOnCircle) {
              road = mover.construction.getElements()[0];
              kernel.construction.setSelected (road, true);
              message =("_RoadCircleUniquelyDeterminedSelectTracer");
           } else
           if (mover.construction instanceof Through) {
              road = mover.construction.getElements()[0];
              kernel.construction.setSelected (road, true);
              message =("_RoadPointUniquelyDeterminedSelectTracer");
           } else
           if (mover.construction instanceof FreePoint) {
              // A FreePoint with no entries in coords has no incident line or conic, so it is
              // dropped as mover. With incidences, the user must still pick the road.
              if (mover.coords.size() == 0) {
                 message =("_PointHasNoRoad");
                 toolkit.beep();
                 kernel.construction.setSelected (mover, false);
                 mover=null;
                 moverDefinitions = null;
              } else message = ("_SelectRoadCL");
           } else
              message = ("_SelectRoad");

        } else {
          // The beep happens only when something was hit but none of it could serve as mover.
          if (!message.equals("_Startup")) toolkit.beep();
        }
    }

    private void chooseRoad() {
        PGElement o;
        // Clicking the mover again undoes the mover choice instead of picking a road.
        if (drawing.contains(mover)) {
           kernel.construction.setSelected (mover, false);
           message = ("_SelectNewMover");
           mover=null;
        } else {

           // Only a Point2 mover can have a road found here. The road must be a line or conic that
           // the mover's coords list contains, meaning the mover is incident to it.
           if (mover instanceof Point2) {
           for (int i=0; i<drawing.countLines(); i++) {
               o = drawing.getLine(i);
              
               if (mover.coords.contains(o))
                     if (!setRoad(o)) return;
            }

           for (int i=0; i<drawing.countConics(); i++) {
               o = drawing.getConic(i);
               if (mover.coords.contains(o))
                     if (!setRoad(o)) return;
            }
           }

           if (road==null) {
              // A click that hit no line and no conic is ignored without a beep, and the current
              // message is kept.
              if (drawing.countLines()==0 && (drawing.countConics() == 0)) return;
              message= ("_RoadNotIncidentToMover");
              toolkit.beep();
              return;
           }

           message = ("_SelectTracer");
           kernel.construction.setSelected (road, true);
        }
    }

    /**
     * True when the tracer is also defined through a different PointOnLine that depends on the
     * mover. The check goes one level further along forwardLinks from each such construction.
     */
    private boolean hasOtherPointOnLine() {
        for (int i=0; i<moverDefinitions.size(); i++) {
            ElementContainer onMover =(ElementContainer) moverDefinitions.elementAt(i);
            if (onMover == mover.construction) continue;
            if (!(onMover instanceof PointOnLine)) continue;
            Vector pointDefinitions = (Vector) kernel.construction.forwardLinks.get(onMover);
            if (pointDefinitions.contains(tracer.construction)) return true;
        }
        return false;
    }

    private void chooseTracer() {
        PGElement o;

        // Clicking the mover again discards both mover and road. Clicking the road discards only
        // the road, unless the mover's construction is a SceneObject, in which case the mover goes
        // as well.
        if (drawing.contains(mover)) {
           kernel.construction.setSelected (mover, false);
           kernel.construction.setSelected (road, false);
           mover  =null;
           road   =null;
           message= ("_SelectNewMover");
           return;
        } else
           if (drawing.contains(road)) {
              kernel.construction.setSelected (road, false);
              road = null;
              message = ("_SelectNewRoad");

              if (mover.construction instanceof SceneObject) {
           kernel.construction.setSelected (mover, false);
                 mover = null;
                 message = ("_SelectNewMover");
           }
           return;
        }


        // Points, lines, conics and segments are scanned in that order. Each must depend directly
        // on the mover, and a second match anywhere clears the tracer again.
        for (int i=0; i<drawing.countPoints(); i++) {
            o = drawing.getPoint(i);
            if (moverDefinitions.contains(o.construction)) {
                if (!setTracer(o)) return;
            }
        }

        for (int i=0; i<drawing.countLines(); i++) {
            o = drawing.getLine(i);
            if (moverDefinitions.contains(o.construction)) {
                if (!setTracer(o)) return;
            }
        }

        for (int i=0; i<drawing.countConics(); i++) {
            o = drawing.getConic(i);
            if (moverDefinitions.contains(o.construction)) {
                if (!setTracer(o)) return;
            }
        }

        for (int i=0; i<drawing.countSegments(); i++) {
            o = drawing.getSegment(i);
            if (moverDefinitions.contains(o.construction)) {
                if (!setTracer(o)) return;
            }
        }

        // The beep comes only when points were hit but none qualified. A click on lines alone that
        // yields no tracer stays silent.
        if ((tracer==null) && drawing.countPoints() != 0) {
           message =("_TracerNotDependentOnMover");
           toolkit.beep();
           return;
        }

        if (tracer!=null) {
            // A tracer also tied to the mover through another point on a line is rejected and must
            // be chosen again.
            if (hasOtherPointOnLine()) {
               message = ("_HasPointOnLine");
               toolkit.beep();
               tracer = null;
               return;
            }

           message =("_GeneratingLocus");
           kernel.construction.setSelected (tracer, true);
        }


    }

    /**
     * Builds the locus for a segment road with the interval algorithm. The call order
     * (setElements, getOutputElements, reset, refresh, getArgumentCount) is the same as for every
     * other algorithm in these modes.
     */
    public final void createLocus () {
        PGElement locusElement;
         ConstructionKernel.eventBus.fire(kernel);
         intervalLocus.setElements(new PGElement [] {mover, road, tracer});
         intervalLocus.getOutputElements();
         intervalLocus.reset();
         intervalLocus.refresh();
         intervalLocus.getArgumentCount();
         locusElement =  intervalLocus.outputs[0];
         ((LocusSettings) locusElement).useInverse =  intervalLocus.isMovingPointFree();
         locusElement.appearance = kernel.elementFactory.createLociStyle();
         kernel.addElement (locusElement);
         kernel.construction.setSelected (locusElement, true);
         // The tracer's style is copied after the loci style is set. A point tracer then gets
         // width 3 and any other tracer gets height 2.
         locusElement.appearance.copyFrom (tracer.appearance);
         if (tracer instanceof Point2) {
             locusElement.appearance.width = 3;
         } else {
               locusElement.appearance.height  = 2;
         }

         kernel.construction.setSelected (mover, false);
         kernel.construction.setSelected (road, false);
         kernel.construction.setSelected (tracer, false);

         mover  = null;
         road   = null;
         tracer = null;

           // A new instance replaces the used one, so the next locus gets its own outputs. It
           // needs the same context and drawContext that attach sets.
           intervalLocus  = new LocusInterval();
           intervalLocus.setContext(kernel.construction.getCurrentMode());
           intervalLocus.drawContext=kernel.construction;


       kernel.changeTracker.flush();
       ConstructionKernel.eventBus.fire(kernel);
       // The message is whatever chooseTracer left, because createLocus does not change it.
       kernel.setMessage(I18n.getMessage (getModeName()+message));
    }


    public final void recompute () {
        PGElement locusElement;

       // Exactly one choose step runs per call, even if the click could have filled several slots.
       if (mover==null) {
           chooseMover ();
       } else if (road==null) {
           chooseRoad ();
       } else if (tracer==null) {
           chooseTracer ();
       }

       if (mover!=null && road!=null && tracer!=null) {
                      // Segment roads go through createLocus and skip the conic and flat
                      // replacement below.
                      if (road instanceof SegmentElement) {
                        createLocus();
                        logger.debug("Segment defined");
                       return;
                     }
            ConstructionKernel.eventBus.fire(kernel);
            locus.setElements(new PGElement [] {mover, road, tracer});
            locus.getOutputElements();
            locus.reset();
            locus.refresh();
            locus.getArgumentCount();

            PGElement flatPart =null;
            PGElement conicPart =null;
            locusElement       = ( locus.outputs[0]);

            // The conic and flat variants are computed only for a non-degenerate locus when
            // replaceLoci is on. Both are built from the general locus's inputs and
            // constructionKind. Otherwise flatPart and conicPart stay null, and the replacement
            // block below is skipped under the same condition.
            if (!locus.degenerate
                && Settings.replaceLoci) {
            	System.err.println("insert");

            	logger.debug("Conic Locus");
            	((LocusSettings)locus.outputs[0]).recompute();
               conicLocus.constructionKind=locus.constructionKind;
               conicLocus.setElements(locus.inputs);
               conicLocus.getOutputElements();
               conicLocus.reset();
               conicLocus.refresh();
               conicLocus.getArgumentCount();
               /*
                * and perhaps a flat part
                */
            	logger.debug("Flat Locus");
               flatLocus.constructionKind=locus.constructionKind;
              flatLocus.setElements(locus.inputs);
              flatLocus.getOutputElements();
              flatLocus.reset();
              flatLocus.refresh();
              flatLocus.getArgumentCount();
              PGElement tempConicPart = conicLocus.outputs[0];
              PGElement tempFlatPart  = flatLocus.outputs[0];
              flatPart  = tempFlatPart ;
              conicPart = tempConicPart;
              flatPart.appearance =  kernel.elementFactory.createLociStyle();
               conicPart.appearance =  kernel.elementFactory.createLociStyle();
               ((LocusSettings) locusElement).useInverse =  locus.isMovingPointFree();

              }

               PGElement xyz=kernel.insertElement(locusElement);

               System.err.println("inserted "+xyz);
              // if the general locus was inserted, try to replace it by its flat or conic part
              if ( (xyz == locusElement) && Settings.replaceLoci&& !locus.degenerate) {
                  System.err.println("test");
                  PGElement f = kernel.insertElement(flatPart);
                  if (f== (locusElement)  ) {
                     kernel.deleteElement((locusElement));
                     xyz   = kernel.insertElement(flatPart);
                     flatPart.appearance =  kernel.elementFactory.createLociStyle();
                  } else {
                      kernel.deleteElement(flatPart);
                      PGElement conicTemp=kernel.insertElement(conicPart);
                      if (conicTemp ==  (locusElement) ) {
                          kernel.deleteElement((locusElement));
                          xyz  = kernel.insertElement(conicPart);
                          conicPart.appearance =  kernel.elementFactory.createLociStyle();
                      } else kernel.deleteElement(conicPart);
                  }
              }
            kernel.construction.setSelected (xyz, true);

            // Styling follows the tracer, but width 3 or height 2 is applied only when the result
            // reports literal rendering.
            xyz.appearance.copyFrom (tracer.appearance);

            if (xyz.getLiteralRendering()){
                         if (tracer instanceof Point2) {
                           xyz.appearance.width = 3;
                         } else {
                           xyz.appearance.height  = 2;
                         }
            }

            kernel.construction.setSelected (mover, false);
            kernel.construction.setSelected (road, false);
            kernel.construction.setSelected (tracer, false);
            mover  = null;
            road   = null;
            tracer = null;

			// All three algorithms are renewed and re-attached, so the inserted outputs are never
			// reused by the next definition.
			locus=new Locus();
			conicLocus=new LocusConic();
			flatLocus=new LocusFlat();
			
            locus.setContext(kernel.construction.getCurrentMode());
            locus.drawContext=kernel.construction;
            conicLocus.setContext(kernel.construction.getCurrentMode());
            conicLocus.drawContext=kernel.construction;
            flatLocus.setContext(kernel.construction.getCurrentMode());
            flatLocus.drawContext=kernel.construction;
            
             kernel.changeTracker.flush();
         ConstructionKernel.eventBus.fire(kernel);
       } else {
         ConstructionKernel.eventBus.fire(kernel);
       }

    kernel.setMessage(I18n.getMessage (getModeName()+message));

    }

    //------------------- Label -----------------------------------------------
    /**
     * Sets the initial label of this mode. Does nothing.
     * @param context the current ConstructionContext.
     */
    public final void setLabel (ConstructionKernel context) {
    }

}
