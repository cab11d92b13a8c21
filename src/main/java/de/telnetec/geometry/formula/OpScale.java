package de.telnetec.geometry.formula;

import app.geometry.Conic2;
import app.geometry.Formula;
import app.geometry.GeometricElement;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

/**
 * Passes a uniform scale by the input, and its inverse, to the renderer while
 * ValueNode.suppressOutput is set. Returns the input.
 */
public class OpScale extends Formula {
	public Conic2 forwardMatrix = new Conic2();
	public Conic2 inverseMatrix = new Conic2();
	public Complex inverseScale = new Complex();
	
	public final GeometricElement evaluate() {
		if (input==null)
			return null;

		GeometricElement in = resolveInner(input);
		if ( in==null || in.getKind()!=2 )
			return null;

		Complex n = (Complex)in;
		
		if(ValueNode.suppressOutput) {
			// The inverse matrix uses the reciprocal conjugate of n on its diagonal.
			inverseScale.set(n).reciprocalConjugate();
			forwardMatrix.assignComponents(
					n.re, n.im, 0,0,0,0,
					0,0,n.re, n.im, 0,0,
					0,0,0,0,1, 0);
			inverseMatrix.assignComponents(
					inverseScale.re, inverseScale.im, 0,0,0,0,
					0,0,inverseScale.re, inverseScale.im, 0,0,
					0,0,0,0,1, 0);

			context.renderer.applyTransform(forwardMatrix, inverseMatrix);
		}

		return n;
	}

}
