/*
 * Adds two operands by kind: complex sums and string concatenations are written into the first
 * argument, which is then returned, and lists are combined by GeoList.addLists.
 */
package de.telnetec.geometry.formula;

import app.geometry.FormulaEvaluator;
import app.geometry.GeoList;
import app.geometry.StringValue;

import de.telnetec.math.Complex;

public class OpSum extends FormulaEvaluator {
	public final Complex combineComplex(Complex a, Complex b) {
		a.add(b);
		return a;
	}

	public final GeoList combineVectors(GeoList list1, GeoList list2) {
		return GeoList.addLists(list1, list2);
	}

	public final StringValue combineMatrices(StringValue m1, StringValue m2) {
		m1.text = m1.text + m2.text;
		return m1;
	}
}
