/*
 * Converts a kind-2 operand into a vector by setting a Vec2's real parts to its real and imaginary
 * parts; other operands give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpPtFromComplex extends Formula{

	/**
	 * Overwritten on every evaluation.
	 */
	public Vec2 point = new Vec2();
	
	public final Value evaluate() 
	{
		if (operand==null)
			return null;
		Value a = operand.evaluate();
		if (a==null || a.getKind()!=2)
			return null;
		Complex c = (Complex)a;
		point.setRealParts(c.re, c.im);
		return point.asVector();
			
	}
}
