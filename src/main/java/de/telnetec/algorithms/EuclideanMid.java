/*
 * Finds the Euclidean midpoint of two points and writes it into a new free point output, with
 * points at infinity handled separately.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;
import app.geometry.FreePointElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class EuclideanMid extends AlgorithmBase {
	
	public Vec A, B, mid, B2 = new Vec();

    public EuclideanMid() {
    }

	public final void reset() {
	    // A point at infinity takes priority and is copied to mid normalized, so A is used when
	    // both are at infinity.
	    if(A.isAtInfinity()){
	    	mid.set(A).normalize();
	    }else if(B.isAtInfinity()){
	    	mid.set(B).normalize();
	    }else{
	    	// Copies go into mid and B2, so unitizeThird never rescales the input vectors shared
	    	// with A and B. For (1,2,1) and (3,0,1), the sum is (4,2,2), the point (2,1).
	    	mid.set(A).unitizeThird();
			B2.set(B).unitizeThird();
			mid.add(B2).normalize();
	    }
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
        outputs[0] = new FreePointElement();
        mid = ((Point2)outputs[0]).coords2;
		outputs[0].construction = this;
        return outputs;
    }
	public final void fromDefinition(ElementStore cb) {
        PGElement inits[] = new PGElement[2];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
        setElements(inits);
	}

}
