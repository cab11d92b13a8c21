/*
 * Rotates by a complex angle taken from the kind 2 operand; the angle is returned either way. Only
 * while ValueNode.suppressOutput is set does it build forward and inverse matrices from the
 * angle's sine and cosine and pass them to owner.drawer.applyTransform.
 */
package de.telnetec.geometry.formula;

import app.geometry.BiQuaternion;
import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpRotate extends Formula {
	/**
	 * These matrices and the sin and cos values are fields, refilled on each call.
	 */
	public BiQuaternion forwardMatrix = new BiQuaternion();
	public BiQuaternion inverseMatrix = new BiQuaternion();
	public Complex sinValue = new Complex();
	public Complex cosValue = new Complex();

	public final Value evaluate() {
		if (operand==null)
			return null;

		Value in = evaluateOperand(operand);
		if ( in==null || in.getKind()!=2 )
			return null;

		Complex n = (Complex)in;
		
		if(ValueNode.suppressOutput) {
			sinValue.setSin(n);
			cosValue.setCos(n);
			forwardMatrix.assignComponents(
					cosValue.re, cosValue.im, sinValue.re, sinValue.im, 0, 0,
					-sinValue.re, -sinValue.im, cosValue.re, cosValue.im, 0, 0,
					0, 0, 0, 0, 1, 0);
			// The inverse differs from the forward matrix only in the signs of the sine terms,
			// matching rotation by minus the angle, since cos(-a) = cos a and sin(-a) = -sin a.
			inverseMatrix.assignComponents(
					cosValue.re, cosValue.im, -sinValue.re, -sinValue.im, 0, 0,
					sinValue.re, sinValue.im, cosValue.re, cosValue.im, 0, 0,
					0, 0, 0, 0, 1, 0);
			
			owner.drawer.applyTransform(forwardMatrix, inverseMatrix);
		}
		
		return n;
	}
}
