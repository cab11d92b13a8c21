/*
 * Intersects two circles given by their center quaternions by reducing the problem to one conic
 * and a line. reset combines each circle's conic vector with the other's scalar from setFromOmA
 * and subtracts the results into offset. It then halves the re3 and im3 parts. The inherited
 * Projector reset intersects offset with projection to get pointA and pointB, or zeroes both when
 * applyFlags rejects the kinds. getOutputElements reads the inputs, so setElements must come
 * first.
 */
package de.telnetec.algorithms;

import app.geometry.Incidence;
import app.geometry.Projector;
import app.geometry.FreePointElement;
import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.GeometryBase;
import app.geometry.BiQuaternion;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionCircleCircle extends Projector implements
		Definable {

	public BiQuaternion secondCircle;

	public IntersectionCircleCircle() {
		offset = new Vec();
	}

	public Vec offsetVec = new Vec();
	public Complex complexTmp = new Complex();

	public final void reset() {
		// Cross-weights the circles: offset = conic(first)*OmA(second) - conic(second)*OmA(first),
		// which cancels the terms the two circles share.
		complexTmp.setFromOmA(secondCircle);
		offset.setFromConic(projection).multiply(complexTmp);
		complexTmp.setFromOmA(projection);
		offsetVec.setFromConic(secondCircle).multiply(complexTmp);
		offset.subtract(offsetVec);
		offset.im3 *= 0.5;
		offset.re3 *= 0.5;

		// The kinds of both circles are ORed, so either circle's kind can reject the line.
		if (offset.applyFlags(projection.kind | secondCircle.kind))
			super.reset();
		else {
			pointA.setZero();
			pointB.setZero();
		}
	}

	public PGElement[] getOutputElements() {
		outputs = new PGElement[2];
		outputs[0] = new FreePointElement();
		outputs[1] = new FreePointElement();
		outputs[0].construction = this;
		outputs[1].construction = this;
		// Reads the inputs here instead of in setElements, so inputs must already be set.
		projection = ((CircleElement) inputs[0]).center;
		secondCircle = ((CircleElement) inputs[1]).center;
		return outputs;
	}

	public int getDefinitionCount(ElementStore es) {
		// More than two conics gives 0, none or two gives 2, and exactly one gives 1.
		if (es.countConics() > 2)
			return 0;
		else if (es.countConics() == 0)
			return 2;
		else if (es.countConics() == 1)
			return 1;
		else
			return 2;
	}

	public void fromDefinition(ElementStore es) {
		setElements(new PGElement[] { es.getConic(0), es.getConic(1) });
	}

	public boolean isDefinable(ElementStore es) {
		// Both conics must be euclidean; count alone is not enough.
		if (es.countConics() == 2 && es.getConic(0).euclidean
				&& es.getConic(1).euclidean)
			return true;
		else
			return false;
	}

	public void addElementTo(Vector v, PGElement pe) {
		// Any element other than outputs[0] is treated as the second point.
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

	public void clearCache() {
	}

	public String formatLabel(PGElement pe, GeometryBase pg) {
		return describeSelected(pe, pg);
	}
}
