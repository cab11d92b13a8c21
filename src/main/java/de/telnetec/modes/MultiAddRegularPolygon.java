/*
 * Regular-polygon variant of the two-input mode, which paints a label beside the pointer while a
 * press is held; the algorithm must be a PolygonMP. During a drag in non-Euclidean geometry with a
 * tabulated polygon, updateRegularPolygon moves the second point and records a vertex count and a
 * radius. On release the first input is added, a circle of that radius is built around it when a
 * count was found, and the second input is added. In hyperbolic or elliptic geometry two extra
 * lines join the definition before the polygon algorithm runs and its outputs are added.
 */
package de.telnetec.modes;

import app.geometry.Drawable;
import app.geometry.ConstructionKernel;
import app.geometry.ElementStore;
import app.geometry.FontCache;
import app.geometry.BiQuaternion;
import app.geometry.ViewPort;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.EuclideanBasis;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MultiAddRegularPolygon extends MultiAdd implements Drawable {

	@Override
	public final String getModeName() {
		return new StringBuffer().append("multiaddregpoly.").append(
			algorithmClass.getName())
			.toString();
	}

	/**
	 * Text drawn by paint; empty unless the last drag found a tabulated vertex count.
	 */
	public String labelText = "";

	/**
	 * Pixel position of the last drag event, used by paint as the label anchor.
	 */
	public int anchorX = 0;
	public int anchorY = 0;

	@Override
	public final void mousePressed(MouseEvent arg0, Vec arg1, ViewPort arg2) {
		// The mode paints on the view only between press and release; mouseReleased removes the
		// painter before doing anything else.
		arg2.addPainter(this);
		super.mousePressed(arg0, arg1, arg2);
	}

	@Override
	public final void mouseReleased(MouseEvent arg0, Vec arg1, ViewPort arg2) {
		arg2.removePainter(this);
		if (ready && dragged) {
			mouseDragged(arg0, arg1, arg2);
			kernel.resetView();
			if (firstCreated && firstElement != null) {
				firstElement.appearance = null;
				firstElement = kernel.addElement(firstElement);
			}

			PGElement addResult;

			ElementStore def = new ElementStore();

			System.err.println(secondElement.construction);
			// A nonzero vertexCount means the last drag found a table entry; a circle with radius
			// radiusComplex is then built around the first input, and the added circle is put into
			// the hit info.
			if (vertexCount != 0) {
				CircleByFixedRadius x = new CircleByFixedRadius();
				x.setComplex(new Complex(radiusComplex));
				def.add(firstElement);
				x.setContext(kernel.construction.getCurrentMode());
				x.setConstruction(kernel.construction);
				x.fromDefinition(def);
				x.getOutputElements();

				PGElement[] results = x.outputs;

				x.reset();
				x.refresh();
				x.getArgumentCount();

				results[0].appearance = null;
				addResult = kernel.addElement(results[0]);
				hitInfo.add(addResult);
			}

			// Resolves the second input the same way as refreshSecond in the base class.
			if (secondConstruction.isComplete()) {
				secondElement = secondConstruction.getElement();
				secondCreated = false;
			} else {
				secondElement = secondConstruction.createElement(kernel.construction.getCurrentMode());
				secondCreated = true;
				secondElement.construction.reset();
			}

			if (secondCreated && secondElement != null) {
				secondElement.appearance = null;
				secondElement = kernel.addElement(secondElement);
			}

			GeometryBase f = kernel.construction.getCurrentMode();

			ElementStore newdef = new ElementStore();
			newdef.add(firstElement);
			newdef.add(secondElement);

			// In these geometries the definition grows to four entries: the join of both inputs,
			// and a line through the first input at 180 divided by the vertex count. Example: a
			// PolygonMP reporting 6 vertices gives an angle of 30.
			if (f == GeometryBase.hyperbolic || f == GeometryBase.elliptic) {
				Join join = new Join();
				PGElement[] se = { firstElement, secondElement };
				PGElement l = kernel.runCommandMarked(join, se, false);
				double angle =
					180.0
						/ ((PolygonMP) algorithm).getVertexCount();
				LineByFixedAngle lineAlgo = new LineByFixedAngle();
				lineAlgo.setComplex(new Complex(angle));
				PGElement[] le = { l, firstElement };
				PGElement ll = kernel.runCommandMarked(lineAlgo, le, false);
				newdef.add(l);
				newdef.add(ll);
			}

			algorithm.isDefinable(newdef);

			algorithm.fromDefinition(newdef);

			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();

			PGElement[] results = algorithm.getOutput();

			for (int i = 0; i < results.length; i++) {
				results[i].appearance = null;
				addResult = kernel.addElement(results[i]);
			}

			kernel.construction.setElements(results);

			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);

			initialize();
		}

		if (!dragged && ready) {
			kernel.resetView();
			ConstructionKernel.eventBus.fire(kernel);

			initialize();
		}

	}

	/**
	 * Vertex count from the last drag, or 0 when none was found; mouseDragged resets it before
	 * every update.
	 */
	public int vertexCount = 0;
	/**
	 * Reused scratch vectors, so dragging allocates no new vectors.
	 */
	public Vec scratchVec = new Vec();
	public Vec centerVec = new Vec();
	public Vec pointerVec = new Vec();

	/**
	 * Radius filled during the drag and read by mouseReleased for the circle.
	 */
	public Complex radiusComplex = new Complex();

	@Override
	public final void mouseDragged(MouseEvent arg0, Vec arg1, ViewPort arg2) {

		if (secondElement != null && ready) {
			anchorX = arg0.getX();
			anchorY = arg0.getY();
			secondConstruction.setPosition(arg1);

			kernel.finishLoading();

			PolygonMP pgAlgo = (PolygonMP) algorithm;
			// The real part of the polygon's angle selects the table entry in
			// updateRegularPolygon.
			double ang = pgAlgo.angle.re;
			labelText = "";
			vertexCount = 0;
			updateRegularPolygon(ang, arg1);
		}
		dragged = true;
	}

	public Complex radiusSquared = new Complex();
	public BiQuaternion transform = new BiQuaternion();
	public Vec offsetVec = new Vec();
	public Vec offsetVec2 = new Vec();
	public Vec projectedVec = new Vec();

	// snaps the dragged vertex so that the polygon gets a tabulated vertex count
	private void updateRegularPolygon(double angle, Vec arg1) {

		// Nothing moves while the pointer is over an existing point, line or conic; vertexCount
		// stays 0, so the release builds no circle.
		if (hitInfo.countPoints() > 0
			|| hitInfo.countLines() > 0
			|| hitInfo.countConics() > 0) {

			return;
		}

		vertexCount = 0;

		GeometryBase f;
		// Euclidean geometry never moves the pointer.
		if ((f = kernel.construction.getCurrentMode()) instanceof EuclideanBasis) {
			return;
		}

		PolygonMP polyAlgo = (PolygonMP) algorithm;

		if (polyAlgo.usesTable()) {
			centerVec.set(
				((FreePointElement) firstConstruction.outputs[0]).coords2)
					.normalize();

			pointerVec.set(arg1).normalize();

			// A zero index means the angle has no table entry. A zero table value also clears
			// vertexCount, so in both cases the release builds no circle.
			vertexCount = polyAlgo.indexFor(angle);

			if (vertexCount == 0) {
				return;
			}

			labelText = new Integer(vertexCount).toString();

			double r = polyAlgo.valueFor(vertexCount);

			if (r == 0.0) {
				vertexCount = 0;
				return;
			}

			// The table value is squared into the real part of radiusSquared, from which mapPoint
			// fills transform around the center; for example, a value of 0.5 gives 0.25.
			radiusSquared.setReal(r * r);

			f.mapPoint(centerVec, radiusSquared, transform);

			// The pointer is replaced by nearest over the two vectors that the inverse transform
			// produces. This writes into the caller's vector, and the builder is moved there.
			projectedVec.cross(arg1, centerVec);

			transform.applyInverseTo(projectedVec, offsetVec, offsetVec2);

			arg1.set(arg1.nearest(offsetVec, offsetVec2, 1.0));

			secondConstruction.setPosition(arg1);

			kernel.finishLoading();

			// Fills radiusComplex, which mouseReleased uses as the circle radius.
			f.evaluateSegment(arg1, centerVec, radiusComplex);
		}
	}

	@Override
	public final void finishAdd() {
		ElementStore def1 = kernel.construction.elements.snapshot();
		if (algorithm.isDefinable(def1)) {
			algorithm.getOutputElements();
			algorithm.fromDefinition(def1);
			algorithm.reset();
			algorithm.refresh();
			algorithm.getArgumentCount();
			PGElement[] results = algorithm.getOutput();
			Vector tmp = new Vector();
			for (int i = 0; i < results.length; i++) {
				PGElement addResult = kernel.addElement(results[i]);
				tmp.add(addResult);
			}

			kernel.construction.setSelectionFromVector(tmp);

			/* create a new one for this construction */

			try {
				algorithm = (MultiAddable) algorithmClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			algorithm.setContext(kernel.construction.getCurrentMode());
			algorithm.setConstruction(kernel.construction);

			kernel.construction.elements.snapshot();

			kernel.changeTracker.flush();
			ConstructionKernel.eventBus.fire(kernel);
		} else {
			ConstructionKernel.eventBus.fire(kernel);
		}
	}

	public final void paintBackground(Graphics arg0, ViewPort arg1) {
	}

	/**
	 * Draws the label 10 pixels right of and below the last drag position in the view's label
	 * color, then restores the previous font.
	 */
	public final void paint(Graphics g, ViewPort arg1) {
		Font old = g.getFont();

		g.setColor(arg1.style.labelColor);
		g.setFont(FontCache.labelFont);
		g.drawString(labelText, anchorX + 10, anchorY + 10);

		g.setFont(old);
	}

}
