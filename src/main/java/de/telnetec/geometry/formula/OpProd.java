/*
 * Multiplies two complex values, storing the product in a and returning it.
 */
package de.telnetec.geometry.formula;

import app.geometry.FormulaEvaluator;

import de.telnetec.math.Complex;

public class OpProd extends FormulaEvaluator {

  
	public final Complex combineComplex(Complex a,Complex b){
		a.multiply(b);
		return a;
	}
}
