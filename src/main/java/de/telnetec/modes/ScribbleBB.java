/*
 * Freehand drawing mode. The first press of a scribble creates a highlighted free point at the
 * pointer and attaches a Scribble to it. Every press, drag and release then adds points measured
 * from that anchor and divided by the view scale. A press more than three seconds after the
 * previous one, or a click, starts a new scribble, and a click also advances the shared color
 * index. A small dot in the bottom-right corner of the last pressed view shows the current color.
 */
package de.telnetec.modes;

import app.geometry.Drawable;
import app.geometry.Point4;
import app.geometry.ConstructionKernel;
import app.geometry.ObservableFlag;
import app.geometry.Renderer;
import app.geometry.Scribble;
import app.geometry.AbstractMode;
import app.geometry.ViewPort;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends AbstractMode {

	/**
	 * When enabled, presses and drags add no points, though a press still updates the pause
	 * timing.
	 */
	public ObservableFlag scribbleAllOption = new ObservableFlag("scribbleAll",false);
	
	public Point anchorPoint = new Point();
	public Point currentPoint = new Point();

	public final boolean isAvailable() { return true; }
	
	public final void enter() {
		super.enter();
		currentScribble = null;
	}

	/**
	 * Times of the current and previous press, in milliseconds.
	 */
	public long lastTime,previousTime;
	
	
	private ViewPort activeView;
	

	private Drawable cursorPainter = new Drawable() {
		public final void paintBackground(Graphics arg0, ViewPort arg1) {
			// The dot is centered 10 pixels in from the bottom-right corner; the 10-pixel oval is
			// offset by 5 to center it there.
			int x0 = arg1.portWidth - 10;
			int y0 = arg1.portHeight - 10;
			arg0.setColor(getCurrentColor());
			arg0.fillOval(x0 - 5, y0 - 5, 10, 10);
		}
		public final void paint(Graphics arg0, ViewPort arg1) {
		}
	};
	
	/**
	 * Static, so every instance shares the current color; palette is taken from the pressed view's
	 * primaryAxis.
	 */
	private static int colorIndex;

	private static Color pickColor() {
		return palette.colors[colorIndex];
	}
	
	private static Renderer palette;
	
	public Vec tempVec = new Vec();

	public double scale;

	public Scribble currentScribble;

	
	public final void mousePressed(MouseEvent evt, Vec v, ViewPort view) {
		// Offsets are divided by this scale; for example, at scale 2 a pointer 40 pixels right of
		// the anchor adds a point at 20.
		scale = ((EuclideanPort) view).transform.scale;
		
		lastTime = System.currentTimeMillis();
		// after a pause of more than three seconds a new scribble is started
		if (lastTime - previousTime > 3000) {
			kernel.construction.refreshAll();
			currentScribble = null;
		}
		previousTime = lastTime;
		
		if (scribbleAllOption.enabled) {
			return;
		}
		
		Object temp = null;
		
		// A new scribble records the press position as its anchor, converts it to world
		// coordinates and builds a free point there with FreePoint; the inserted element is
		// highlighted, colored and selected.
		if (currentScribble == null) {
			anchorPoint.x = evt.getX();
			anchorPoint.y = evt.getY();
			view.coordinates.pointToWorld(anchorPoint,tempVec);
			FreePoint fp = new FreePoint();
			fp.getOutputElements();
	
			fp.moveTo(fp.outputs[0], tempVec);
			fp.endDrag();
			fp.refresh2();
	
			fp.reset();
			fp.refresh();
			fp.getArgumentCount();
	
			PGElement[] results = fp.outputs;

			currentScribble = new Scribble();

			results[0].startScribbleAnimation(currentScribble,kernel);

			PGElement q = kernel.insertElement(results[0]);
						
			results[0].appearance.highlighted = true;
			results[0].appearance.setColorIndex(colorIndex);

			kernel.construction.setSelected(q,true);
			
		}

		currentScribble.startStroke();
		currentScribble.addPoint(new Point4(
			(evt.getX() - anchorPoint.x)/scale
			,(evt.getY() - anchorPoint.y)/scale));
		ConstructionKernel.eventBus.fire(kernel);
		
		// The color dot moves to the view pressed last, with the previous view's painter removed
		// first.
		if (activeView != null) {
			activeView.removePainter(cursorPainter);
		}
		activeView = view;
		palette = view.primaryAxis;
		
		activeView.addPainter(cursorPainter);
	}
	
	public final void exit() {
		if (activeView != null) {
			activeView.removePainter(cursorPainter);
		}
	}

	public final void mouseDragged(MouseEvent evt, Vec v, ViewPort view) {
		if (scribbleAllOption.enabled) {
			return;
		}

		currentPoint.x = evt.getX();
		currentPoint.y = evt.getY();
		
		
		currentScribble.addPoint(new Point4((currentPoint.x - anchorPoint.x)/ scale,
						(currentPoint.y - anchorPoint.y) / scale));
		kernel.portList.refreshAll();
		
		ConstructionKernel.eventBus.fire(kernel);
	}

	public final void mouseReleased(MouseEvent evt, Vec v, ViewPort view) {
		// The release adds the final point through mouseDragged, then flushes the changes.
		mouseDragged(evt, v, view);
		kernel.changeTracker.flush();
	}
	
	public final void mouseClicked(MouseEvent evt, Vec v, ViewPort view) {
		// Wraps at the palette length; with 8 colors, index 7 becomes 0.
		colorIndex++;
		colorIndex %= view.primaryAxis.colors.length;
		currentScribble = null;
		kernel.construction.refreshAll();
	}
	
	public static final Color getCurrentColor() {
		return pickColor();
	}
}
