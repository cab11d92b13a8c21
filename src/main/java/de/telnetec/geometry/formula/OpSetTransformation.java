/*
 * Takes a kind 11 BasisPG and returns it. Only while ValueNode.suppressOutput is set does it copy
 * the value's end into the forward matrix and its start into the inverse, flip the signs of some
 * entries, and hand the pair to owner.drawer.addPair.
 */
package de.telnetec.geometry.formula;

import app.geometry.BiQuaternion;
import app.geometry.BasisPG;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpSetTransformation extends Formula {
	public BiQuaternion forwardMatrix = new BiQuaternion();
	public BiQuaternion inverseMatrix = new BiQuaternion();

	public final Value evaluate() {
		if (operand==null)
			return null;

		Value in = operand.evaluate();
		
		if ( in==null || in.getKind()!=11 || !(in instanceof BasisPG) )
			return null;

		if(ValueNode.suppressOutput) {
			forwardMatrix.assign(((BasisPG)in).end);
			inverseMatrix.assign(((BasisPG)in).start);
			// The two matrices flip different entries: forward negates 22, 12 and 32, and inverse
			// negates 22, 21 and 23, each in both real and imaginary parts.
			forwardMatrix.re22 *= -1;
			forwardMatrix.im22 *= -1;
			forwardMatrix.re12 *= -1;
			forwardMatrix.im12 *= -1;
			forwardMatrix.re32 *= -1;
			forwardMatrix.im32 *= -1;
			
			inverseMatrix.re22 *= -1;
			inverseMatrix.im22 *= -1;
			inverseMatrix.re21 *= -1;
			inverseMatrix.im21 *= -1;
			inverseMatrix.re23 *= -1;
			inverseMatrix.im23 *= -1;
			
			owner.drawer.addPair(forwardMatrix, inverseMatrix);
		}
		
		return in;
	}
}
