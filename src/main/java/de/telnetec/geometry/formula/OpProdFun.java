package de.telnetec.geometry.formula;

import app.geometry.FigureBase;

import de.telnetec.math.Complex;

/**
 * Multiplies two complex values into a and returns a.
 */
public class OpProdFun extends FigureBase{

	public final Complex combineComplex(Complex a,Complex b) {
		a.multiply(b);
		return a;
	}
}
