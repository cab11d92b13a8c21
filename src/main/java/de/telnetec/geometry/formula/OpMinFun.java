/*
 * Combines two complex values by taking the smaller real part and the smaller imaginary part
 * separately.
 */
package de.telnetec.geometry.formula;

import app.geometry.BinaryFunction;
import app.geometry.FigureBase;

import de.telnetec.math.Complex;

public class OpMinFun extends FigureBase implements BinaryFunction{
	
	public final Complex combineComplex(Complex a,Complex b) {
		// For 1+5i and 3+2i the result is 1+2i, written into a and returned.
		a.setComponents(Math.min(a.re,b.re),Math.min(a.im,b.im));
		return a;
	}

}
