/*
 * Computes one conic from four points taken in order as corners A, B, C and D. reset forms the
 * four sides da, ab, bc and cd, and finds the point mid on da from the diagonals and from where ab
 * meets cd. It then builds a fifth line, midc1, from mid by the construction described below and
 * passes the five lines to the solver. The result is written into the center of the output
 * CircleElement and then transformed in place with multiplyDual and invert.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.CircleElement;
import app.geometry.BiQuaternion;
import app.geometry.GeometrySolver;
import app.geometry.AlgorithmBase;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class ConicInSquare extends AlgorithmBase implements Definable {

	public GeometrySolver gs = new GeometrySolver();
	public BiQuaternion conicOutput;

	public Vec pointA;
	public Vec pointB;
	public Vec pointC;
	public Vec pointD;

	public Vec da = new Vec();
	public Vec ab = new Vec();
	public Vec bc = new Vec();
	public Vec cd = new Vec();

	public Vec kreuz = new Vec();

	public Vec mid = new Vec();
	public Vec ac = new Vec();
	public Vec bd = new Vec();

	public Vec midc1 = new Vec();
	public Vec midc2 = new Vec();

	public Vec M1o = new Vec();
	public Vec M1p = new Vec();
	public Vec M2q = new Vec();
	public Vec M2r = new Vec();

	public ConicInSquare(){	
		new Vec();
		new Vec();
		new Vec();
	}

	public final void reset() {

		// Sides are formed from neighbouring corners, so the input order must go round the
		// quadrilateral; a crossed order yields diagonals in place of sides.
		da .cross(pointA, pointD).normalize(); 
		ab.cross(pointB, pointA).normalize(); 
		bc.cross(pointC, pointB).normalize(); 
		cd.cross(pointD, pointC).normalize(); 
		kreuz.cross(ab, cd); 
		ac.cross(pointA, pointC);
		bd.cross(pointB, pointD);
		// mid joins the diagonal point ac×bd to kreuz and meets that line with da. For a unit
		// square A(0,0), B(1,0), C(1,1), D(0,1), ab and cd are parallel, so kreuz lies at infinity
		// in the x direction; the diagonals meet at (1/2, 1/2), the joining line is y = 1/2, and
		// mid is (0, 1/2), the midpoint of da.
		mid.cross(ac, bd).cross(kreuz).cross(da);
		// The conic touches da at mid. Its tangent midc1 from M1o, where line (mid, B) meets cd,
		// by Brianchon's theorem on the sides da, da, ab, bc, cd, midc1: the diagonals (mid, C),
		// (A, M1o) = M2r and (B, M1p) meet in M2q, so midc1 meets da in M1p.
		M1o.cross(mid, pointB).cross(cd);
		M2r.cross(pointA, M1o);
		M2q.cross(mid, pointC).cross(M2r);
		M1p.cross(pointB, M2q).cross(da);
		M1o.normalize(); 
		M1p.normalize(); 
		midc1.cross(M1o, M1p);
		// The five arguments are all lines: the four sides plus the constructed tangent midc1.
		gs.computeReflection(da, ab, bc, cd, midc1, conicOutput);
		conicOutput.multiplyDual(conicOutput).invert();
	}

	public final void setElements(PGElement[] pg) {
		super.setElements(pg);
		try {
			pointA = ((Point2)inputs[0]).coords2;
			pointB = ((Point2)inputs[1]).coords2;
			pointC = ((Point2)inputs[2]).coords2;
			pointD = ((Point2)inputs[3]).coords2;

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
		PGElement inits[] = new PGElement[4];
		inits[0] = cb.getPoint(0); 
		inits[1] = cb.getPoint(1); 
		inits[2] = cb.getPoint(2); 
		inits[3] = cb.getPoint(3); 
		setElements(inits);
	}

	public final boolean isDefinable(ElementStore cb) {
		if (cb.countPoints()==4) return true;
		return false;
	}

	// nothing to add here
	public final void addElementTo(Vector extra, PGElement result) {}
}
