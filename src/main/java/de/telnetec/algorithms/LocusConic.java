/*
 * Fits a conic to the traced point from five samples: the start and four more, each 0.01 further
 * in paramOffset. Two degenerate conics are built from cross products of sample pairs among the
 * first four, weighted by values at the fifth, summed and written into the output's conic.
 * getOutputElements binds that conic, so it must run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.Construction;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import app.geometry.BiQuaternion;

public class LocusConic extends Locus implements Definable {
	public BiQuaternion conic;
	public Vec startPoint = new Vec();
	public Vec sample1 = new Vec();
	public Vec sample2 = new Vec();
	public Vec sample3 = new Vec();
	public Vec sample4 = new Vec();
	public Vec tangentVec = new Vec();
	public Vec normalVec = new Vec();
	public Complex scalar1 = new Complex();
	public Complex scalar2 = new Complex();
	public BiQuaternion secondConic = new BiQuaternion();
	public Vec diffA = new Vec();
	public Vec diffB = new Vec();
	public BiQuaternion firstConic = new BiQuaternion();
	public Vec sumA = new Vec();
	public Vec sumB = new Vec();

	public final void reset() {
		// Skipped while loading; the flag stays set during sampling, so any reset reached then
		// returns at once.
		if (Construction.isLoading) {
			return;
		}
		initState();
		Construction.isLoading = true;
		plotPointAt(startPoint);
		advanceParameter(0.01, sample1);
		advanceParameter(0.01, sample2);
		advanceParameter(0.01, sample3);
		advanceParameter(0.01, sample4);
		finishDrawing();
		Construction.isLoading = false;

		// firstConic uses the pairs (sample1, sample2) and (startPoint, sample3), and secondConic
		// uses (startPoint, sample1) and (sample2, sample3), so both rest on the same four
		// samples.
		sumB.cross(sample1, sample2);
		sumA.cross(startPoint, sample3);
		firstConic.assignProduct(sumB, sumA).invert().scale(4);

		diffA.cross(startPoint, sample1);
		diffB.cross(sample2, sample3);
		secondConic.assignProduct(diffA, diffB).invert().scale(4);

		// Each conic is evaluated at sample4, and the other one is scaled by that value, with one
		// of the two negated, before the sum.
		normalVec.set(sample4);
		normalVec.transform(secondConic);
		scalar1.setFromVecProduct(sample4, normalVec);
		scalar1.negate();

		tangentVec.set(sample4);
		tangentVec.transform(firstConic);
		scalar2.setFromVecProduct(sample4, tangentVec);

		firstConic.multiplyComplex(scalar1);
		secondConic.multiplyComplex(scalar2);
		firstConic.add3(secondConic);
		firstConic.doubleAndShuffle();
		conic.assign(firstConic);

		// For a traced line the result is also multiplied by its dual before the final inversion.
		if (pointOnLocus instanceof LineElement) {
			conic.multiplyDual(firstConic);
		}
		conic.invert();
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[] { new CircleElement() };
		outputs[0].construction = this;
		((PGElement) outputs[0]).scripted = true;
		conic = ((CircleElement) outputs[0]).center;
		return outputs;
	}
}
