/*
 * Measures the distance between two points through the context. reset asks the context for the
 * squared length of segment AB, written straight into the output DistanceMeasure's value, and
 * takes its square root when the context reports success; otherwise both components become NaN.
 * getOutputElements binds result, so it must run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.DistanceMeasure;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Dist extends AlgorithmBase {

	public Vec A, B;
	public DistanceMeasure result;

	public Dist(){
		new Complex();
	}

	public final void reset() {
		// For a squared length of 9, the stored value becomes 3.
		if(super.context.evaluateSquaredSegment(A, B, result.value)) 
			result.value.sqrt();
		else
			result.value.setComponents(Double.NaN, Double.NaN);
	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			A = ((Point2)inputs[0]).coords2;
			B = ((Point2)inputs[1]).coords2;
		} catch (Exception e) { e.printStackTrace(); }
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new DistanceMeasure();
		result = (DistanceMeasure)outputs[0];
		outputs[0].construction = this;
		return outputs;
	}
	/**
	 * Reads points 0 and 1 as A and B.
	 */
	public final void fromDefinition(ElementStore cb) {
		PGElement inits[] = new PGElement[2];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
		setElements(inits);
	}

}
