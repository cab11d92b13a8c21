/*
 * Intersects two conics in up to four points stored in the inherited basePoints. reset first makes
 * sure conic2 has a determinant value that is not near zero, swapping the pair if needed. If both
 * are near zero, each conic is split directly into two vectors. Otherwise, values from tmpVec with
 * FIRST and SECOND build two combinations conic2*c + conic1, and each is split into two vectors.
 * The four base points come from crossing one vector of each pair in a fixed pattern. A swap is
 * undone before reset returns, so the input order holds across calls.
 */
package de.telnetec.algorithms;

import app.geometry.Incidence;
import app.geometry.FreePointElement;
import app.geometry.QuadrilateralShape;
import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.GeometryBase;
import app.geometry.BiQuaternion;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionConicConic extends QuadrilateralShape
		implements Definable {

	/**
	 * Note that conic2 comes from inputs[0] and conic1 from inputs[1].
	 */
	public BiQuaternion conic1, conic2;

	/**
	 * Scratch objects are built once here and reused by every reset, so reset allocates only when
	 * it swaps.
	 */
	public IntersectionConicConic() {
		new Vec();
		tmpVec = new Vec();
		tmpConic = new BiQuaternion();
		tmpComplex1 = new Complex();
		tmpComplex2 = new Complex();
		tmpComplex3 = new Complex();
		tmpComplex4 = new Complex();
		tmpComplex5 = new Complex();

		new Vec();
		new Vec();
		new Vec();
		new Vec();
		point1 = new Vec();
		point2 = new Vec();
		point3 = new Vec();
		point4 = new Vec();
	}

	public PGElement[] getOutputElements() {
		outputs = new PGElement[4];
		outputs[0] = new FreePointElement();
		outputs[1] = new FreePointElement();
		outputs[2] = new FreePointElement();
		outputs[3] = new FreePointElement();
		outputs[0].construction = this;
		outputs[1].construction = this;
		outputs[2].construction = this;
		outputs[3].construction = this;
		return outputs;
	}

	public void fromDefinition(ElementStore es) {
		setElements(new PGElement[] { es.getConic(0), es.getConic(1) });
	}

	public void setElements(PGElement gs[]) {
		super.setElements(gs);
		try {
			// Failing casts are caught and printed, leaving both conics as they were.
			conic2 = ((CircleElement) inputs[0]).center;
			conic1 = ((CircleElement) inputs[1]).center;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Vec tmpVec;

	public BiQuaternion tmpConic;
	public Complex tmpComplex1, tmpComplex2, tmpComplex3, tmpComplex4,
			tmpComplex5;

	public Vec point1;
	public Vec point2;
	public Vec point3;
	public Vec point4;

	public void reset() {
		boolean swapped = false;
		tmpComplex1.setFromOmDeterminant(conic2);
		// A near-zero value for conic2 makes it unfit as the base of the combination, so the other
		// conic is tried in that role.
		if (tmpComplex1.isApproxZero()) {
			BiQuaternion tmp = conic2;
			conic2 = conic1;
			conic1 = tmp;
			swapped = true;
			tmpComplex1.setFromOmDeterminant(conic2);

			// Both values are near zero, so neither can serve as base; the second swap restores
			// the original order before the direct split.
			if (tmpComplex1.isApproxZero()) {

				tmp = conic2;
				conic2 = conic1;
				conic1 = tmp;

				// Each conic is normalized and split into two vectors, one pair per conic: point1
				// and point2 from conic2, point3 and point4 from conic1.
				tmpConic.assign(conic2).normalize();
				tmpConic.extractVectors(point1, point2);
				tmpConic.assign(conic1).normalize();
				tmpConic.extractVectors(point3, point4);

				// Each split vector takes the ORed kinds of both conics before crossing, so the
				// base points carry them too.
				point1.applyFlags(conic2.kind | conic1.kind);
				point2.applyFlags(conic2.kind | conic1.kind);
				point3.applyFlags(conic2.kind | conic1.kind);
				point4.applyFlags(conic2.kind | conic1.kind);
				// Crossing pattern: 0 = (1,3), 1 = (2,3), 2 = (1,4), 3 = (2,4), so each point
				// pairs one vector from each split.
				basePoints[0].cross(point1, point3).applyFlags(
						point1.flags | point3.flags);
				basePoints[1].cross(point2, point3).applyFlags(
						point2.flags | point3.flags);
				basePoints[2].cross(point1, point4).applyFlags(
						point1.flags | point4.flags);
				basePoints[3].cross(point2, point4).applyFlags(
						point2.flags | point4.flags);

				// Returns early because the order is already restored; the swapped flag does not
				// need handling here.
				return;
			}
		}

		// The two mixed terms, in both orders, plus the two determinant values, are the four
		// values combined into tmpVec.
		tmpComplex3.setMixed(conic2, conic1);
		tmpComplex2.setMixed(conic1, conic2);
		tmpComplex4.setFromOmDeterminant(conic1);

		tmpVec.setFromComplex(tmpComplex1, tmpComplex2, tmpComplex3,
				tmpComplex4);

		tmpComplex5.setFromVecProduct(tmpVec, Vec.FIRST);
		// First combination: conic2 scaled by the FIRST value plus conic1, then split into point1
		// and point2.
		tmpConic.assign(conic2).multiplyComplex(tmpComplex5).add3(conic1);

		tmpConic.normalize();
		tmpConic.extractVectors(point1, point2);

		tmpComplex5.setFromVecProduct(tmpVec, Vec.SECOND);
		// Second combination uses the SECOND value, and its split gives point3 and point4.
		tmpConic.assign(conic2).multiplyComplex(tmpComplex5).add3(conic1);

		tmpConic.normalize();
		tmpConic.extractVectors(point3, point4);

		// Crossing follows the same pattern as the split branch, so output indices mean the same
		// in both paths.
		basePoints[0].cross(point1, point3).applyFlags(
				point1.flags | point3.flags);
		basePoints[1].cross(point2, point3).applyFlags(
				point2.flags | point3.flags);
		basePoints[2].cross(point1, point4).applyFlags(
				point1.flags | point4.flags);
		basePoints[3].cross(point2, point4).applyFlags(
				point2.flags | point4.flags);

		// Restores the order only if it was swapped at the start, so conic1 and conic2 match the
		// inputs again for the next reset.
		if (swapped) {
			BiQuaternion tmp = conic2;
			conic2 = conic1;
			conic1 = tmp;
		}
	}

	public int getDefinitionCount(ElementStore es) {

		if (es.countConics() > 2)
			return 0;
		else if (es.countConics() == 0)
			return 2;
		else if (es.countConics() == 1)
			return 1;
		else
			return 2;

	}

	public boolean isDefinable(ElementStore es) {

		if (es.countConics() == 2)
			return true;
		else
			return false;
	}

	public void addElementTo(Vector v, PGElement pe) {

		// Any element that is not outputs 0 to 2 falls back to index 3.
		int num = 3;

		if (outputs[0] == pe)
			num = 0;
		else if (outputs[1] == pe)
			num = 1;
		else if (outputs[2] == pe)
			num = 2;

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
