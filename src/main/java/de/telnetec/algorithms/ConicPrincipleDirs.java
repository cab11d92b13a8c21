/*
 * Computes one conic from a center, a point A and a point B, using the context's own matrix.
 * setElements binds the three points and takes that matrix from the context. reset draws the line
 * through center and A, forms l1 through A and l2 through a second point found from that line,
 * passes l1, l2, the center line twice and B to the solver, and then inverts the result in place
 * in the output's center.
 */
package de.telnetec.algorithms;

import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.GeometryBase;
import app.geometry.GeometrySolver;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicPrincipleDirs extends AlgorithmBase implements Definable {
	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion conicOutput;
	private BiQuaternion conic;
	public Vec center, pointA, pointB;
	public Vec a1 = new Vec(),a2 = new Vec(),l1 = new Vec(),l2 = new Vec(), mittellinie = new Vec();
	public BiQuaternion conicHelp = new BiQuaternion();

	public ConicPrincipleDirs(){	
	}

	public final void reset() {
		mittellinie.cross(center, pointA).normalize();
		// l1 is the product of the context matrix with the center line, crossed with pointA; the
		// OR of both operands' flags is carried onto the result.
		l1.setProduct(conic, mittellinie).cross(pointA).applyFlags(
				mittellinie.flags| 
				pointA.flags);	

		// updateMatrix fills conicHelp from center and pointA, and applyInverseTo then yields two
		// candidate points a1 and a2 from the center line.
		super.context.updateMatrix(center, pointA, conicHelp);		
		conicHelp.applyInverseTo(mittellinie,a1, a2);

		// use the point that does not match pointA
		if(a1.matches(pointA)){
			l2.setProduct(conic, mittellinie).cross(a2).applyFlags(
					mittellinie.flags| 
					a2.flags);
		} else {		
			l2.setProduct(conic, mittellinie).cross(a1).applyFlags(
					mittellinie.flags| 
					a1.flags);
		}

		// mittellinie fills both middle argument slots.
		gs.computeLine(l1, l2, mittellinie, mittellinie, pointB, conicOutput);
		conicOutput.invert();
	}


	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			center = ((Point2)inputs[0]).coords2;
			pointA = ((Point2)inputs[1]).coords2;
			pointB = ((Point2)inputs[2]).coords2;
			// Throws ClassCastException when the context is not a GeometryBase; it is printed, and
			// conic keeps its previous value, possibly null.
			conic = ((GeometryBase)context).matrix;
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

	// nothing to add here
	public final void addElementTo(Vector extra, PGElement result) {
	}

}
