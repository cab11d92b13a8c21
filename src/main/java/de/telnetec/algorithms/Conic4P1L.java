/*
 * Builds two conic outputs from four points and a line, tracking the two solutions as branches.
 * setElements binds the four points' and the line's coordinate vectors by reference. reset
 * combines them into four vectors, AB, AC, CD and BD, and the solver writes two candidates into
 * the inherited pointA and pointB. applyResult orders those candidates by mode into firstBranch
 * and secondBranch and writes each conic straight into the center of one output CircleElement, and
 * updateDisplay copies the branches into pointC and pointD. getOutputElements must run before
 * applyResult, because it binds firstConic and secondConic to the outputs.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.GeometrySolver;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.Point2;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Conic4P1L extends TracingAlgorithm implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion firstConic, secondConic;

	public Vec pointA3;
	public Vec pointB3;
	public Vec pointC2;
	public Vec pointD2;
	public Vec line;

	public Vec firstBranch = new Vec();
	public Vec secondBranch = new Vec();

	public Vec AB = new Vec();
	public Vec CD = new Vec();
	public Vec AC = new Vec();
	public Vec BD = new Vec();

	public Conic4P1L(){
	}

	public final void reset() {

		// Each chain crosses two input points, giving the line through them, then crosses that
		// with line, giving where that side meets line; the results are written into AB, AC, CD
		// and BD.
		AB.cross(pointA3, pointB3).cross(line); 
		AC.cross(pointA3, pointC2).cross(line); 
		CD.cross(pointC2, pointD2).cross(line); 
		BD.cross(pointB3, pointD2).cross(line); 

		AB.normalize();
		CD.normalize();
				
		// pointA and pointB are inherited fields, so applyResult and the tracing base class see
		// these results.
		gs.computeIntersection(AB, CD, AC, BD, pointA, pointB);
	}

	public final void updateDisplay() {
		pointC.set(firstBranch);
		pointD.set(secondBranch);
	}

	public final void applyResult() {
		// Mode 0 keeps the solver's order and mode 1 swaps it; any other mode leaves both branches
		// as they were after the previous call.
		if (mode==0){
			firstBranch.set(pointA);
			secondBranch.set(pointB);
		}
		
		if (mode==1){
			firstBranch.set(pointB);
			secondBranch.set(pointA);
		}

		// firstConic and secondConic are the outputs' own center objects, so these calls update
		// the displayed conics without any copy back.
		gs.computeReflection(pointA3, pointB3, pointC2, pointD2, firstBranch, firstConic);
		gs.computeReflection(pointA3, pointB3, pointC2, pointD2, secondBranch, secondConic);
		
	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		// inputs[0] to inputs[3] must be Point2 and inputs[4] a LineElement; a failed cast is
		// printed, and fields not yet reached keep their previous values.
		try {
			pointA3 = ((Point2)inputs[0]).coords2;
			pointB3 = ((Point2)inputs[1]).coords2;
			pointC2 = ((Point2)inputs[2]).coords2;
			pointD2 = ((Point2)inputs[3]).coords2;
			line = ((LineElement)inputs[4]).coords2;

		} catch (Exception e) { e.printStackTrace(); }
	}
	public final int getDefinitionCount(ElementStore cb) { return 0; }

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[2];
		outputs[0] = new CircleElement();
		firstConic = ((CircleElement)outputs[0]).center;

		outputs[1] = new CircleElement();
		secondConic = ((CircleElement)outputs[1]).center;

		outputs[0].construction = this;
		outputs[1].construction = this;
		return outputs;
	}

	public final void fromDefinition(ElementStore cb) {
		PGElement inits[] = new PGElement[5];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
		inits[2] = cb.getPoint(2); 
		inits[3] = cb.getPoint(3); 
		inits[4] = cb.getLine(0); 
		setElements(inits);
	}

	public final boolean isDefinable(ElementStore cb) {
		if (cb.countPoints()==4 && cb.countLines()==1) return true;
		return false;
	}

	/**
	 * Links each of the four input points to each of the two outputs with its own Incidence, eight
	 * in all, while the line input gets none.
	 */
	public final void addElementTo(Vector extra, PGElement result) {

		Incidence o1 = new Incidence();
		o1.setElements(new PGElement[]{
				inputs[0], outputs[0]});
		o1.getOutputElements();
		o1.reset();
		extra.addElement(o1);

		Incidence o1b = new Incidence();
		o1b.setElements(new PGElement[]{
				inputs[1], outputs[0]});
		o1b.getOutputElements();
		o1b.reset();
		extra.addElement(o1b);

		Incidence o2 = new Incidence();
		o2.setElements(new PGElement[]{
				inputs[2], outputs[0]});
		o2.getOutputElements();
		o2.reset();
		extra.addElement(o2);

		Incidence o2b = new Incidence();
		o2b.setElements(new PGElement[]{
				inputs[3], outputs[0]});
		o2b.getOutputElements();
		o2b.reset();
		extra.addElement(o2b);

		Incidence o1c = new Incidence();
		o1c.setElements(new PGElement[]{
				inputs[0], outputs[1]});
		o1c.getOutputElements();
		o1c.reset();
		extra.addElement(o1c);

		Incidence o1d = new Incidence();
		o1d.setElements(new PGElement[]{
				inputs[1], outputs[1]});
		o1d.getOutputElements();
		o1d.reset();
		extra.addElement(o1d);

		Incidence o2c = new Incidence();
		o2c.setElements(new PGElement[]{
				inputs[2], outputs[1]});
		o2c.getOutputElements();
		o2c.reset();
		extra.addElement(o2c);

		Incidence o2d = new Incidence();
		o2d.setElements(new PGElement[]{
				inputs[3], outputs[1]});
		o2d.getOutputElements();
		o2d.reset();
		extra.addElement(o2d);

	}


}
