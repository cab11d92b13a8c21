/*
 * Scales by a complex factor from the kind 2 operand and returns it unchanged. While
 * ValueNode.suppressOutput is set, it builds a forward matrix with the factor in the first two
 * diagonal slots and 1 in the last. It builds the inverse the same way from inverseScale, then
 * passes both to owner.drawer.applyTransform.
 */
package de.telnetec.geometry.formula;

import app.geometry.BiQuaternion;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpScale extends Formula {
	public BiQuaternion forwardMatrix = new BiQuaternion();
	public BiQuaternion inverseMatrix = new BiQuaternion();
	public Complex inverseScale = new Complex();
	
	public final Value evaluate() {
		if (operand==null)
			return null;

		Value in = evaluateOperand(operand);
		if ( in==null || in.getKind()!=2 )
			return null;

		Complex n = (Complex)in;
		
		if(ValueNode.suppressOutput) {
			inverseScale.set(n).reciprocalConjugate();
			forwardMatrix.assignComponents(
					n.re, n.im, 0,0,0,0,
					0,0,n.re, n.im, 0,0,
					0,0,0,0,1, 0);
			inverseMatrix.assignComponents(
					inverseScale.re, inverseScale.im, 0,0,0,0,
					0,0,inverseScale.re, inverseScale.im, 0,0,
					0,0,0,0,1, 0);

			owner.drawer.applyTransform(forwardMatrix, inverseMatrix);
		}

		return n;
	}

}
