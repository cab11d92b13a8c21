/*
 * Keeps two traced points stable by matching new candidates pointA and pointB to the previous
 * points pointC and pointD, and writing them to outputs 0 and 1 in the matching order.
 * getArgumentCount chooses mode and a state code, applyResult writes the outputs, and refresh or
 * updateDisplay copy the accepted positions back into pointC and pointD. state, pointC and pointD
 * are registered with the evaluator and context on attach and removed on detach.
 */
package app.geometry;

import de.telnetec.math.Vec;

public abstract class TracingAlgorithm extends AlgorithmBase {
	static {
		ClassHandle.fromName("de.telnetec.algorithms.Tracing2Algorithm");
	}
	public Vec pointA=new Vec(), pointB=new Vec();
	public Vec pointC=new Vec(), pointD=new Vec();
	public IntValue state=new IntValue();
	/**
	 * Divisor in the matching tests; larger values demand closer matches.
	 */
	public double tolerance=3;
	public int mode=0;
	
	public final void invalidate() {
		state.value=0;
	}
	/**
	 * Mode 0 is chosen when C-to-A plus D-to-B is small against both distances: with tolerance 3,
	 * h = p = 9 and q+g = 2, 9/3 = 3 > 2, so mode 0. If neither order fits, the outputs are
	 * written only when the old points coincide or state is already 2; otherwise state+1 is
	 * returned and nothing is written.
	 */
	public int getArgumentCount() {
		double p,q,e,f,g,h;
		p=pointA.distanceTo(pointB);
		q=pointC.distanceTo(pointA);
		e=pointC.distanceTo(pointB);
		f=pointD.distanceTo(pointA);
		g=pointD.distanceTo(pointB);
		h=pointC.distanceTo(pointD);
		boolean mot=h>0.000001;
		// pick the assignment of the two new points that fits the previous ones
		if (h/tolerance>q+g&&p/tolerance>q+g) {
			mode=0;
			applyResult();
			return state.value;
		}
		if (h/tolerance>e+f&&p/tolerance>e+f) {
			mode=1;
			applyResult();
			return state.value;
		}
		// A and B nearly coincide; state becomes 2 only if the previous points were apart.
		if (p<0.00001) {
			if (mot) {state.value=2;
			applyResult();
			return state.value;} else {
				applyResult();
				return state.value;}
		}
		if (!mot||state.value==2) {
			applyResult();
			
		} else return state.value+1;
		return state.value;
	}
	public void applyResult() {
		if (mode==0) {
			((Point2)outputs[0]).coords2.assign(pointA);
			((Point2)outputs[1]).coords2.assign(pointB);
		} else {
			((Point2)outputs[0]).coords2.assign(pointB);
			((Point2)outputs[1]).coords2.assign(pointA);
		}
	}
	/**
	 * Copies the accepted points in the order applyResult used for the outputs.
	 */
	public void refresh() {
		if (mode==0) {
			pointC.assign(pointA);
			pointD.assign(pointB);
		} else {
			pointC.assign(pointB);
			pointD.assign(pointA);
		}
	}
	public int getResultCount() {
		return 1;
	}
	public void updateDisplay() {
		pointC.assign(((Point2)outputs[0]).coords2);
		pointD.assign(((Point2)outputs[1]).coords2);
	}
	/**
	 * detachFrom undoes these registrations in the same order.
	 */
	public void attachTo(CurveTool eval,Context t) {
		super.attachTo(eval,t);
		eval.attach(state);
		eval.attach(pointC);
		eval.attach(pointD);
		t.add(state);
		t.add(pointC);
		t.add(pointD);
	}
	public void detachFrom(CurveTool eval,Context t) {
		super.detachFrom(eval,t); 
		eval.detach(state);
		eval.detach(pointC);
		eval.detach(pointD);
		t.remove(state);
		t.remove(pointC);
		t.remove(pointD);
	}
}
