/*
 * Reads the second element of a list operand into a new complex value, returning null when the
 * list has fewer than two entries or that element isn't complex.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpY extends Formula {
	public final Value evaluate() {
		if (operand == null)
			return null;

		Value l;
		l = operand.evaluate();

		Value v;
		Complex c;
		if (l != null && l.getKind() == 14 && ((GeoList) l).size() > 1
				&& (v = ((Value) (((GeoList) l).get(1)))) != null
				&& v.getKind() == 2) {
			c = newComplex();
			c.set((Complex) v);
			return c;
		}

		return null;
	}

}
