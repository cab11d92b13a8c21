/*
 * Builds the line through two points as the cross product of their coordinates, carrying both
 * points' flags onto the result. setElements binds firstPoint and secondPoint to the inputs'
 * coords2, and getOutputElements binds joinLine to the output's coords2. Both must run before
 * reset. getCenter and getDirection expose the first and second input point for directed use.
 * formatLabel gives a Through label only when exactly one input is frozen.
 */
package de.telnetec.algorithms;

import app.geometry.Incidence;
import app.geometry.Point2;
import app.geometry.FreePointElement;
import app.geometry.Directed;
import app.geometry.AlgorithmBase;
import app.geometry.ElementStore;
import app.geometry.GeometryBase;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Join extends AlgorithmBase implements MultiAddable, Directed,
		Definable {

	/**
	 * These alias the inputs' coords2, so reset always sees current positions without copying.
	 */
	public Vec firstPoint, secondPoint;
	public Vec joinLine;

	public Join() {
	}

	public final boolean isClosed() {
		return true;
	}

	public final Vec getCenter() {
		return ((Point2) inputs[0]).coords2;
	}

	public final Vec getDirection() {
		return ((Point2) inputs[1]).coords2;
	}

	public final void reset() {
		joinLine.cross(firstPoint, secondPoint);
		// ORing the flags means a flag on either point also marks the line.
		joinLine.applyFlags(firstPoint.flags | secondPoint.flags);
	}

	public final int multiplicity() {
		return 0;
	}

	public final void setElements(PGElement gs[]) {
		super.setElements(gs);
		try {
			// A failing cast is printed and leaves the earlier references in place.
			firstPoint = ((FreePointElement) inputs[0]).coords2;
			secondPoint = ((FreePointElement) inputs[1]).coords2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new LineElement();
		// Aliases the output's coordinates, so reset writes straight into the line element.
		joinLine = ((LineElement) outputs[0]).coords2;
		outputs[0].construction = this;
		return outputs;
	}

	public final int getDefinitionCount(ElementStore es) {
		// Returns 0 for more than two points, 1 for exactly one, and 2 for none or two.
		if (es.countPoints() > 2)
			return 0;
		else if (es.countPoints() == 1)
			return 1;
		else
			return 2;
	}

	public final void fromDefinition(ElementStore es) {
		setElements(new PGElement[] { es.getPoint(0), es.getPoint(1) });
	}

	public final boolean isDefinable(ElementStore es) {
		if (es.countPoints() == 2)
			return true;
		else
			return false;
	}

	public final void addElementTo(Vector v, PGElement pe) {
		// One incidence per input, each tying that point to the single output line; pe is not
		// used.
		Incidence incidence = new Incidence();
		incidence.setElements(new PGElement[] { inputs[0], outputs[0] });
		incidence.getOutputElements();
		incidence.reset();
		v.addElement(incidence);

		incidence = new Incidence();
		incidence.setElements(new PGElement[] { inputs[1], outputs[0] });
		incidence.getOutputElements();
		incidence.reset();
		v.addElement(incidence);
	}

	public final void clearCache() {
		// The cache is kept if either input is frozen.
		if (!((PGElement) inputs[0]).frozen && !((PGElement) inputs[1]).frozen)
			super.clearCache();
	}

	public final String formatLabel(PGElement pe, GeometryBase pg) {
		// Only applies when exactly one input is frozen: that input is named, and the other's
		// coordinates are inlined. With inputs[0] frozen, the label reads
		// (pe):=Through(inputs[0],coords of inputs[1]);. Otherwise it returns null.
		if (((PGElement) inputs[0]).frozen != ((PGElement) inputs[1]).frozen) {
			return "("
					+ pe
					+ "):=Through("
					+ inputs[((PGElement) inputs[0]).frozen ? 0 : 1]
					+ ","
					+ ((FreePointElement) inputs[((PGElement) inputs[0]).frozen ? 1
							: 0]).coords2 + ");";
		} else
			return null;
	}
}
