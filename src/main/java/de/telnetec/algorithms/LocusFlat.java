/*
 * Finds the line, or point, the locus lies on from two samples 0.01 apart in paramOffset. Their
 * normalized cross product is written straight into the output's coordinates through axisVec, so
 * getOutputElements must run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.Construction;
import app.geometry.Point2;
import app.geometry.LineElement;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LocusFlat extends Locus implements Definable {

	public Vec axisVec;

	public Vec sample = new Vec();
	public Vec sample2 = new Vec();

	public final void reset() {
		if (Construction.isLoading) {
			return;
		}
		initState();
		Construction.isLoading = true;
		plotPointAt(sample);
		advanceParameter(0.01, sample2);
		finishDrawing();
		Construction.isLoading = false;
		axisVec.cross(sample, sample2).normalize();
	}

	public final PGElement[] getOutputElements() {
		// A traced Point2 gives a LineElement output; anything else gives a Point2.
		if (pointOnLocus instanceof Point2) {
			outputs = new PGElement[] { new LineElement() };
		} else {
			outputs = new PGElement[] { new Point2() };
		}
		outputs[0].construction = this;
		((PGElement) outputs[0]).scripted = true;
		axisVec = ((Point2) outputs[0]).coords2;
		return outputs;
	}
}
