/*
 * Intersects a conic with a line by handing both to the inherited Projector. setElements binds
 * projection to the conic's center quaternion and offset to the line's coords2, and the base class
 * reset computes the two points. addElementTo records that each chosen point lies on both inputs.
 * containsPoint limits accepted points to the segment when the line input is a segment.
 */
package de.telnetec.algorithms;

import app.geometry.Incidence;
import app.geometry.Projector;
import app.geometry.FreePointElement;
import app.geometry.SegmentElement;
import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.GeometryBase;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionConicLine extends Projector implements Definable {

	public IntersectionConicLine() {
	}

	public PGElement[] getOutputElements() {
		outputs = new PGElement[2];
		outputs[0] = new FreePointElement();
		outputs[1] = new FreePointElement();
		outputs[0].construction = this;
		outputs[1].construction = this;
		return outputs;
	}

	public void setElements(PGElement gs[]) {
		super.setElements(gs);
		try {
			projection = ((CircleElement) inputs[0]).center;
			// offset is bound to the line's own coords2, not copied, so moving the line updates it
			// without a new setElements call.
			offset = ((LineElement) inputs[1]).coords2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fromDefinition(ElementStore es) {
		setElements(new PGElement[] { es.getConic(0), es.getLine(0) });
	}

	public int getDefinitionCount(ElementStore es) {
		// At most one line and one conic are allowed, otherwise 0. No line and one conic gives 1.
		// One line and no conic gives 2. One of each, or neither, gives 3.
		if (es.countLines() <= 1 && es.countConics() <= 1)
			if (es.countLines() == 0) {
				if (es.countConics() == 1)
					return 1;
				else
					return 3;
			} else if (es.countConics() == 0)
				return 2;
			else
				return 3;
		else
			return 0;
	}

	public boolean isDefinable(ElementStore es) {
		if (es.countLines() == 1 && es.countConics() == 1)
			return true;
		else
			return false;
	}

	public void addElementTo(Vector v, PGElement pe) {
		// Any element other than outputs[0] counts as the second point.
		int num = (outputs[0] == pe) ? 0 : 1;

		Incidence incidence = new Incidence();
		incidence.setElements(new PGElement[] { inputs[0], outputs[num] });
		incidence.getOutputElements();
		incidence.reset();
		v.addElement(incidence);

		incidence = new Incidence();
		incidence.setElements(new PGElement[] { inputs[1], outputs[num] });
		incidence.getOutputElements();
		incidence.reset();
		v.addElement(incidence);
	}

	public boolean containsPoint(Vec p) {
		boolean allow = true;

		// Only segments restrict the result; a full line accepts every point.
		if (inputs[1] instanceof SegmentElement)
			allow &= ((SegmentElement) inputs[1]).isPointOnSegment(p);

		return allow;
	}

	public void clearCache() {
	}

	public String formatLabel(PGElement pe, GeometryBase pg) {
		return describeSelected(pe, pg);
	}
}
