/*
 * Computes one conic from five points and ties each point to it with an Incidence. fromDefinition
 * takes the store's first five points in order and setElements binds their coordinate vectors.
 * getOutputElements binds conicOutput to the center of a new CircleElement, and reset writes the
 * solver's result into that center, so the output changes without being replaced. Unlike the other
 * classes shown, its methods are not final, and getDefinitionCount asks for one more point until
 * five are chosen.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.GeometrySolver;
import app.geometry.Incidence;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicBy5 extends AlgorithmBase implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion conicOutput;

	public Vec startPoint;
	public Vec midPoint;
	public Vec endPoint;
	public Vec pointD;
	public Vec pointE;

	public ConicBy5(){	
	}

	public void reset() {

		// The five points are passed in input order; conicOutput is the output element's own
		// center object, so no copy back is needed.
		gs.computeReflection(startPoint, midPoint, endPoint, pointD, pointE, conicOutput);

	}

 
	public void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			// A non-Point2 input throws ClassCastException, which is printed, and the remaining
			// fields keep their previous values.
			startPoint = ((Point2)inputs[0]).coords2;
			midPoint = ((Point2)inputs[1]).coords2;
			endPoint = ((Point2)inputs[2]).coords2;
			pointD = ((Point2)inputs[3]).coords2;
			pointE = ((Point2)inputs[4]).coords2;
		} catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 * Asks for one more point than is selected while fewer than five are selected. For example,
	 * 3 selected returns 4, and 5 or more returns 0.
	 */
	public int getDefinitionCount(ElementStore cb) { 
		if (cb.countPoints()<5) return cb.countPoints()+1;
		return 0;	
	}

	public PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new CircleElement();
		conicOutput = ((CircleElement)outputs[0]).center;
		
		outputs[0].construction = this;
		return outputs;
	}

	public void fromDefinition(ElementStore cb) {
		PGElement inits[] = new PGElement[5];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
		inits[2] = cb.getPoint(2); 
		inits[3] = cb.getPoint(3); 
		inits[4] = cb.getPoint(4); 
		setElements(inits);
	}
	/**
	 * Requires exactly five points; with four it returns false while getDefinitionCount asks for
	 * 5.
	 */
	public boolean isDefinable(ElementStore cb) {
		if (cb.countPoints()==5) return true;
		return false;
	}

	/**
	 * Adds one Incidence per input point against the single output, five in all, each set up in
	 * the same order: set the pair, create its outputs, then reset.
	 */
	public void addElementTo(Vector extra, PGElement result) {

		Incidence o = new Incidence();
		o.setElements(new PGElement[]{
				inputs[0], outputs[0]});
		o.getOutputElements();
		o.reset();
		extra.addElement(o);
		
		Incidence o2 = new Incidence();
		o2.setElements(new PGElement[]{
				inputs[1], outputs[0]});
		o2.getOutputElements();
		o2.reset();
		extra.addElement(o2);

		Incidence o3 = new Incidence();
		o3.setElements(new PGElement[]{
				inputs[2], outputs[0]});
		o3.getOutputElements();
		o3.reset();
		extra.addElement(o3);

		Incidence o4 = new Incidence();
		o4.setElements(new PGElement[]{
				inputs[3], outputs[0]});
		o4.getOutputElements();
		o4.reset();
		extra.addElement(o4);

		Incidence o5 = new Incidence();
		o5.setElements(new PGElement[]{
				inputs[4], outputs[0]});
		o5.getOutputElements();
		o5.reset();
		extra.addElement(o5);

	}


}
