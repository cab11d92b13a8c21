/*
 * Builds two conics from three points, using two reference vectors taken from a Euclidean context.
 * reset intersects lines through the third point, pointC3, and stores two candidates in the
 * inherited pointA and pointB, with flags telling whether each matches the line through the first
 * and third points. applyResult orders candidates and flags by mode, runs the solver for each
 * branch, blanks a conic whose flag is set, and transforms both in place in the output centers;
 * updateDisplay copies the branches into pointC and pointD. When the context is not Euclidean,
 * reset changes nothing and the previous candidates remain.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.GeometrySolver;
import app.geometry.Incidence;
import app.geometry.Point2;
import app.geometry.TracingAlgorithm;
import de.telnetec.geometry.Euclidean;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicFoci extends TracingAlgorithm  implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion firstConic, secondConic;

	public Vec pointA4;
	public Vec pointB4;
	public Vec pointC3;

	/**
	 * Starting values, kept only until reset runs in a Euclidean context, which overwrites both
	 * with the context's start and end.
	 */
	private Vec circular1 = new Vec(new Complex(1.0, 0.0), new Complex(0.0, 1.0), new Complex(0.0, 0.0));
	private Vec circular2 = new Vec(new Complex(1.0, 0.0), new Complex(0.0, -1.0), new Complex(0.0, 0.0));

	public Vec firstBranch = new Vec();
	public Vec secondBranch = new Vec();

	public Vec help2 = new Vec();
	public Vec help = new Vec();

	public Vec one = new Vec(),two = new Vec();

	public boolean firstInside = false, secondInside = false;

	public ConicFoci(){
		new Vec();
		new Vec();
		new Vec();
		new Vec();
		new Vec();
		new Vec();
	}

	public final void reset() {

		if(context instanceof Euclidean){
			circular1.set(((Euclidean)context).getStart());
			circular2.set(((Euclidean)context).getEnd());			
			// help is the line through the first and third points and help2 the line through the
			// second and third; one and two join each reference vector to the third point.
			help.cross(pointA4,pointC3).normalize();
			help2.cross(pointB4,pointC3).normalize();

			one.cross(circular1,pointC3).normalize();		
			two.cross(circular2,pointC3).normalize();

			gs.computeIntersection(one, two, help, help2,
					pointA, pointB);	

			// A candidate that matches help is flagged here, and applyResult later blanks that
			// branch's conic with setNull.
			firstInside=pointA.matches(help);
			secondInside=pointB.matches(help);
			pointA.clean();
			pointB.clean();

		}
	}

	public final void updateDisplay() {
		pointC.set(firstBranch);
		pointD.set(secondBranch);
	}

	public final void applyResult() {
		if (mode==0){
			firstBranch.set(pointA);
			secondBranch.set(pointB);
		}
		
		if (mode==1){
			// The flags were taken from pointA and pointB in reset, so they are swapped together
			// with the points to stay with their branches.
			boolean help=firstInside;
			firstInside=secondInside;
			secondInside=help;
			
			firstBranch.set(pointB);
			secondBranch.set(pointA);
		}

		gs.computeLine(circular1, circular2, pointA4, pointB4, firstBranch, firstConic);
		gs.computeLine(circular1, circular2, pointA4, pointB4, secondBranch, secondConic);

		// setNull runs before multiplyDual and invert, so a flagged branch still passes through
		// the same transformation.
		if(firstInside)firstConic.setNull();
		if(secondInside)secondConic.setNull();

		firstConic.multiplyDual(firstConic).invert();
		secondConic.multiplyDual(secondConic).invert();

	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			pointA4 = ((Point2)inputs[0]).coords2;
			pointB4 = ((Point2)inputs[1]).coords2;
			pointC3 = ((Point2)inputs[2]).coords2;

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
		PGElement inits[] = new PGElement[3];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
		inits[2] = cb.getPoint(2); 
		setElements(inits);
	}

	public final boolean isDefinable(ElementStore cb) {
		if (cb.countPoints()==3) return true;
		return false;
	}

	public final void addElementTo(Vector extra, PGElement e) {
		// Only the third input point is linked, once to each output; the first two points get no
		// Incidence.
		Incidence o2 = new Incidence();
		o2.setElements(new PGElement[]{
				inputs[2], outputs[0]});
		o2.getOutputElements();
		o2.reset();
		extra.addElement(o2);

		Incidence o2v = new Incidence();
		o2v.setElements(new PGElement[]{
				inputs[2], outputs[1]});
		o2v.getOutputElements();
		o2v.reset();
		extra.addElement(o2v);


	}	
}
