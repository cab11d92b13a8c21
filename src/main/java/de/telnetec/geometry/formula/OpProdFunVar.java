package de.telnetec.geometry.formula;

import app.geometry.BaseFormula;

import de.telnetec.math.Complex;

/**
 * Multiplies two complex values into a and returns a.
 */
public class OpProdFunVar extends BaseFormula{

	public final Complex combineComplex(Complex a,Complex b) {
		a.multiply(b);
		return a;
	}
  
}
