package de.telnetec.modes;

import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.PointConstructor;
import app.geometry.ViewPort;
import app.geometry.AbstractMode;
import app.geometry.ElementContainer;

import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * This Class provides functions for interactively constructing intersections.
 *
 */
public class DefineIntersection extends AbstractMode {
           /**
            * Algorithms are tried in this order and the first whose isDefinable accepts the base
            * wins, so an earlier entry takes precedence when several could apply.
            */
           private Definable algorithm [] =
    {
     new Meet(),
     new IntersectionConicLine(),
     new IntersectionCircleCircle(),
     new IntersectionConicConic(),
    };
    /**
     * Refers to the instance that produced the added outputs, even after its array slot has been
     * given a fresh instance.
     */
    private Definable theAlgorithm;

    /**
     * Calls the superclass, takes over the interaction list and tries to define an intersection
     * from the current selection.
     */
    public final void enter () {
        super.enter();
 
       // The mouse handlers paint picks into this list, so it must be set before any selection is
       // read.
       drawing = kernel.interactionHandler;
       defineFromSelection ();
    }

    /**
     * Define mouse-click behaviour.
     * @param e The mouse-event to handle.
     * @param c The mouse-position in drawing coordinates.
     * @param viewport the affected viewport
     */
    public final void mouseClicked (MouseEvent e, Vec c, ViewPort viewport) {
      viewport.paintAt (drawing, e.getX(), e.getY());
       kernel.construction.toggleSelect (drawing);
       defineFromSelection ();
    }

    /**
     * Define mouse-release behaviour. Without shift the selection is replaced.
     * @param e The mouse-event to handle.
     * @param c The mouse-position in drawing coordinates.
     * @param viewport the affected viewport
     */
    public final void mouseDragged (MouseEvent e, Vec c, ViewPort viewport) {
      viewport.paintAt (drawing, e.getX(), e.getY());
       boolean p = !e.isShiftDown();
       // p is true without shift, which replaces the selection; with shift the picked elements are
       // added to it.
       kernel.construction.selectAll (drawing, p);
        defineFromSelection ();
    }

    /**
     * Tries each intersection algorithm on the current selection and adds the
     * outputs of the first one that can be defined from it.
     */
    public final void defineFromSelection () {
        ElementStore co = kernel.construction.elements.snapshot();

        for (int i=0; i < algorithm.length; i++) {
            theAlgorithm = algorithm [i];
            
            if (theAlgorithm.isDefinable (co)) {
                
               theAlgorithm.fromDefinition (co);
               theAlgorithm.getOutputElements();
			   
               theAlgorithm.reset();
			   theAlgorithm.refresh();
			   theAlgorithm.getArgumentCount();
			   Vector v = new Vector();
              PGElement [] o = theAlgorithm.getOutput();
              
              // The elements returned by addElement, not the raw outputs, are collected and passed
              // to addElements.
              for (int j=0;j<o.length;j++) {
                v.add(kernel.addElement(o[j])); 
              }  
                  
              kernel.construction.setSelectionFromVector(v);
              
              // replace the used algorithm by a fresh instance for the next definition
              try {
                  // The used instance stays bound to the outputs just added, so later definitions
                  // get a new one of the same class. If creation throws, the old instance stays in
                  // the slot.
                  Definable newInstance = (Definable) theAlgorithm.getClass().newInstance();
                  algorithm[i]=newInstance;
              } 
              catch (Exception ex) {
                  ex.printStackTrace();
              }              
              
              // Only an Algorithm gets the construction's context and config here; other
              // Definables are left without them.
              if (algorithm[i] instanceof ElementContainer) {
                 algorithm[i].setContext(kernel.construction.getCurrentMode());
                 algorithm[i].setConfig(kernel.construction);
              }
              kernel.construction.elements.snapshot();
              
              kernel.changeTracker.flush();
              ConstructionKernel.eventBus.fire(kernel);
                return;
            }
        }

        // Fired even when no algorithm matched, so listeners still see the changed selection.
        ConstructionKernel.eventBus.fire(kernel);
    }

    public final void setLabel(ConstructionKernel context) {
    }

	public PointConstructor drawing;
}
