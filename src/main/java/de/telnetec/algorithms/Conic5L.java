/*
 * Computes one conic output from five line inputs. setElements binds the lines' coordinate vectors
 * to pointA through pointE, and getOutputElements binds conicOutput to the center of a new
 * CircleElement. reset writes the solver's result there and then applies multiplyDual and invert
 * to it, so the output element changes in place. setElements and getOutputElements must both run
 * before reset, or it works on null fields.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.GeometrySolver;
import app.geometry.LineElement;
import app.geometry.AlgorithmBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Conic5L extends AlgorithmBase implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion conicOutput;

	public Vec pointA;
	public Vec pointB;
	public Vec pointC;
	public Vec pointD;
	public Vec pointE;

	public Conic5L(){	
	}

	public final void reset() {

		gs.computeReflection(pointA, pointB, pointC, pointD, pointE, conicOutput);
		// Works on the same object the solver just filled, so the stored value is the transformed
		// one, not the raw solver output.
		conicOutput.multiplyDual(conicOutput).invert();

	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			// All five inputs are cast to LineElement despite the point names; a non-line input
			// throws ClassCastException, which is printed, leaving later fields unset.
			pointA = ((LineElement)inputs[0]).coords2;
			pointB = ((LineElement)inputs[1]).coords2;
			pointC = ((LineElement)inputs[2]).coords2;
			pointD = ((LineElement)inputs[3]).coords2;
			pointE = ((LineElement)inputs[4]).coords2;
		} catch (Exception e) { e.printStackTrace(); }
	}
	public final int getDefinitionCount(ElementStore cb) { return 0; }

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new CircleElement();
		conicOutput = ((CircleElement)outputs[0]).center;
		outputs[0].construction = this;
		return outputs;
	}

	public final void fromDefinition(ElementStore cb) {
		PGElement inits[] = new PGElement[5];
		inits[0] = cb.getLine(0); 
		inits[1] = cb.getLine(1); 
		inits[2] = cb.getLine(2); 
		inits[3] = cb.getLine(3); 
		inits[4] = cb.getLine(4); 
		setElements(inits);
	}

	/**
	 * Only the number of lines is checked, so a selection with five lines and other elements still
	 * passes.
	 */
	public final boolean isDefinable(ElementStore cb) {
		if (cb.countLines()==5) return true;
		return false;
	}


	// nothing to add here
	public final void addElementTo(Vector extra, PGElement result) {
	}

}
