/*
 * Fits a line to a locus from two traced points a parameter step of 0.01 apart. lineVec is the
 * output line's own coordinate vector, so getOutputElements must run before reset.
 */
package de.telnetec.algorithms;

import app.geometry.Construction;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LocusLine extends Locus implements Definable {

    public Vec startVec=new Vec();
    public Vec endVec=new Vec();

    public Vec lineVec;

    public final void reset() {

	// While loading, reset does nothing and the line keeps its previous coordinates.
	if (Construction.isLoading) {
	    return;
	}
	else {
	    initState();

	    Construction.isLoading =true;
	    
	    plotPointAt(startVec);
	    advanceParameter(0.01, endVec);
	    finishDrawing();
    	
	    Construction.isLoading =false;

	    lineVec
		.cross(startVec, endVec)
		.normalize(); // line through the two traced points
 
	
	}
    }

    public final PGElement[] getOutputElements() {
	outputs=new PGElement [1];
	outputs[0]=(LineElement) new LineElement();
	outputs[0].construction=this;
	((PGElement)outputs[0]).scripted = true;

	lineVec = ((LineElement) outputs[0]).coords2;
	return outputs;
    }
}
