/*
 * Adds two operands for the result-visitor path; the first complex argument receives the sum and
 * is returned, and lists go through GeoList.addLists.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseFormula;
import app.geometry.GeoList;
import app.geometry.ResultVisitor;

import de.telnetec.math.Complex;

public class OpSumFunVar extends BaseFormula implements ResultVisitor {
	public final Complex combineComplex(Complex a, Complex b) {
		a.add(b);
		return a;
	}

	public final GeoList combineVectors(GeoList list1, GeoList list2) {
		return GeoList.addLists(list1, list2);
	}
}
