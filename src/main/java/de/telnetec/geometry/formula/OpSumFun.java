/*
 * Adds two operands for the binary-function path: a complex sum overwrites and returns the first
 * argument, while lists are combined by GeoList.addLists.
 */
package de.telnetec.geometry.formula;

import app.geometry.BinaryFunction;
import app.geometry.FigureBase;
import app.geometry.GeoList;

import de.telnetec.math.Complex;

public class OpSumFun extends FigureBase implements BinaryFunction {
	public final Complex combineComplex(Complex a, Complex b) {
		a.add(b);
		return a;
	}

	public final GeoList combineVectors(GeoList list1, GeoList list2) {
		return GeoList.addLists(list1, list2);
	}
}
