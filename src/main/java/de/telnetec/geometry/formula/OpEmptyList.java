/*
 * Returns a new empty list from newList on each evaluation.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.NullaryFunction;
import app.geometry.Value;

public class OpEmptyList extends NullaryFunction {
	public final Value evaluate() {
		GeoList result = newList();
		return result;
	}

}
