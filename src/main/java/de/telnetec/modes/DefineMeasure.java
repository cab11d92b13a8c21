/*
 * Measures the distance between two points chosen by dragging from one point to another. Pressing
 * on a single point stores it as the first point and, in a EuclideanPort, attaches the
 * LengthMeasure painter as a rubber band. Dragging moves the band's end to the point under the
 * cursor, or to the mouse position if there is none. Releasing on a single point makes it the
 * second point and runs createMeasureText, which inserts the midpoint, a Dist element and a text
 * naming both points and the distance. Every release resets both points and removes the painter.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.DragTool;
import app.geometry.ConstructionKernel;
import app.geometry.LengthMeasure;
import app.geometry.AbstractMode;
import app.geometry.PointConstructor;
import app.geometry.Point2;

import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

/**
 * Mode for measuring the distance between two points.
 */
public final class DefineMeasure extends AbstractMode {

   private Dist distance;
   private PointConstructor drawing;
   private ViewPort port=null;
   private Point2 firstPoint;
   private Point2 secondPoint;
   
   /**
    * A single shared instance, so start, end and label position carry over between measurements.
    */
   public LengthMeasure measurer=LengthMeasure.getInstance();
   
   public final void enter() {
		super.enter();
		kernel.construction.refreshAll();
		drawing = kernel.interactionHandler;
		
	}

    public final void exit() {
        firstPoint  = null;
        secondPoint = null;
        if (port!=null) port.removePainter(measurer);
   }

	public final void mousePressed(MouseEvent e, Vec nc, ViewPort v)
	{
		v.paintAt(drawing, e.getX(), e.getY());

		// Starts only when exactly one point lies under the cursor and no measurement is in
		// progress.
		if (drawing.countPoints() == 1 && firstPoint==null)
		{
				firstPoint = drawing.getPoint(0);
             kernel.construction.selectAll (drawing, true);
	           // The rubber band is drawn only in a EuclideanPort. Without one, port stays null
	           // and createMeasureText does nothing.
	           if (v instanceof EuclideanPort) {
		          port=v;
		              measurer.labelPosition= kernel.construction.getCurrentMode();

                  port.addPainter(measurer);
                  measurer.updateStart(firstPoint.coords2,(port.coordinates));
                  measurer.updateEnd(firstPoint.coords2,(port.coordinates));
               }
                  ConstructionKernel.eventBus.fire( kernel);
		}
	}

	public final void mouseReleased(MouseEvent e, Vec nc, ViewPort v)
	{
		v.paintAt(drawing, e.getX(), e.getY());
		kernel.construction.selectAll (drawing, true);
		// Both endpoints are taken from the selection made by selectAll, which the algorithms in
		// createMeasureText later define themselves from.
		if (drawing.countPoints() == 1) {
			secondPoint = drawing.getPoint(0);
          	   createMeasureText();
		}
		   firstPoint=null;
	       secondPoint=null;
	       if (port!=null) port.removePainter(measurer);
           ConstructionKernel.eventBus.fire( kernel);
       }
	
	public final void mouseDragged(MouseEvent e, Vec c, ViewPort viewport)
	{
		viewport.paintAt(drawing, e.getX(), e.getY());
        // Deselects the second point from the previous drag step, unless it is the first point,
        // which must stay selected.
        if (secondPoint!=null && secondPoint != firstPoint) 
        	kernel.construction.setSelected (secondPoint, false);
         if (firstPoint!=null)  {
	         if (drawing.countPoints() == 1)
	         {
	        	secondPoint = drawing.getPoint(0);
	          	if (secondPoint != firstPoint) {
	         	 measurer.updateEnd(secondPoint.coords2,(viewport.coordinates));
               }
	          	else measurer.updateEnd(c,(viewport.coordinates));
	           } else measurer.updateEnd(c,(viewport.coordinates));
              ConstructionKernel.eventBus.fire( kernel);
         }
       
	}

    
    /**
	* Sets up the dependencies of the Measurement Text and creates this text.
	*/
	private void createMeasureText() {
		// Creates nothing if either point is missing, no Euclidean port was used, or the drag
		// ended on the first point again.
		if (port!=null && secondPoint != null && firstPoint!=null) {
		
			// The midpoint and distance algorithms are both defined from this one snapshot of the
			// current selection.
			ElementStore co = kernel.construction.elements.snapshot();
			
			kernel.construction.refreshAll();
			if (firstPoint != secondPoint) {
				 
				 port.removePainter(measurer);
	            /**
				* create the midpoint of the two points
				*/
	            ElementContainer meet = new EuclideanMid();
	
	            ((EuclideanMid) meet).fromDefinition (co);
				PGElement  [] xyz= meet.getOutputElements();
				meet.reset();
				meet.refresh();
				meet.getArgumentCount();

				Point2 meetPoint = (Point2)kernel.insertElement (xyz[0]);
				// The text style is the midpoint's level plus 3. If insertElement returns the new
				// point itself, its level has just been set to 0, so pointStyle is 3.
				if (xyz[0].appearance != null) xyz[0].appearance.level = 0;
                int pointStyle = meetPoint.appearance.level + 3;
                /**
                * construct the distance
                */
               distance = new Dist();
               distance.setContext (kernel.construction.getCurrentMode());
               distance.setConfig(kernel.construction);	   	
		       	 distance.fromDefinition (co);
		
				PGElement  [] xx= distance.getOutputElements();
		        distance.reset();
		        distance.refresh();
		        distance.getArgumentCount();

              PGElement e =  kernel.insertElement(xx[0]);
              
	            Text txt = new Text();
                txt.resolver = kernel.construction;
	            PGElement   [] tx= txt.getOutputElements();
	            // The text refers to the two points and the distance element by name, so it
	            // depends on all three.
	            String text = "|@$" + firstPoint.name + "@$" + secondPoint.name  + "|= @#" +e.name;
				txt.parse(text);
			
   				// Anchors the text at the midpoint with the computed style before the text element
   				// is inserted.
   				DragTool.initState(txt.element, meetPoint, pointStyle);
   				 txt.reset();
                kernel.insertElement(tx[0]);
                               
                kernel.changeTracker.flush();
            }
		}
   }
	}
