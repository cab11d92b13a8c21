package de.telnetec.algorithms;

import core.ConstructionBase;
import core.Conic;
import core.Conic2;
import app.geometry.GeometrySolver;
import core.Line;
import core.PairHolder;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Builds one conic from five lines.
 */
public class Conic5L extends PairHolder implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public Conic2 conicOutput;

	public Vec pointA;
	public Vec pointB;
	public Vec pointC;
	public Vec pointD;
	public Vec pointE;

	public Conic5L(){	
	}

	public final void reset() {

		// Takes the same computeReflection call that ConicBy5 uses on points. multiplyDual and
		// invert are then applied in place to conicOutput, so getOutputElements must have bound it
		// first.
		gs.computeReflection(pointA, pointB, pointC, pointD, pointE, conicOutput);
		conicOutput.multiplyDual(conicOutput).invert();

	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			// Despite their names, these fields hold line coordinates, in input order.
			pointA = ((Line)inputs[0]).coords;
			pointB = ((Line)inputs[1]).coords;
			pointC = ((Line)inputs[2]).coords;
			pointD = ((Line)inputs[3]).coords;
			pointE = ((Line)inputs[4]).coords;
		} catch (Exception e) { e.printStackTrace(); }
	}
	public final int getDefinitionCount(ConstructionBase cb) { return 0; }

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new Conic();
		conicOutput = ((Conic)outputs[0]).center;
		outputs[0].construction = this;
		return outputs;
	}

	public final void fromDefinition(ConstructionBase cb) {
		PGElement inits[] = new PGElement[5];
		inits[0] = cb.getLine(0); 
		inits[1] = cb.getLine(1); 
		inits[2] = cb.getLine(2); 
		inits[3] = cb.getLine(3); 
		inits[4] = cb.getLine(4); 
		setElements(inits);
	}

	/**
	 * Needs exactly five lines, the same count that fromDefinition reads.
	 */
	public final boolean isDefinable(ConstructionBase cb) {
		if (cb.countLines()==5) return true;
		return false;
	}


	// nothing to add here
	public final void addElementTo(Vector extra, PGElement result) {
	}

}
