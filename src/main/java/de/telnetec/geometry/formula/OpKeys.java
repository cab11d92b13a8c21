/*
 * Lists the keys of a map-backed value: for an Evaluable operand it reads getMap and returns a
 * list holding one string value per key.
 */
package de.telnetec.geometry.formula;

import app.geometry.Evaluable;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class OpKeys extends Formula {
	public OpKeys() {
		new Vec();
	}

	public final Value evaluate() {
		if (operand == null)
			return null;

		Value v;

		// A null or non-Evaluable result gives null, while an Evaluable without a map gives an
		// empty list.
		if (!((v = operand.evaluate()) instanceof Evaluable))
			return null;
		GeoList list = newList();
		HashMap table = ((Evaluable) v).getMap();
		if (table == null)
			return list;

		// Order follows HashMap key iteration, which is unspecified; each key is cast to String.
		Set set = table.keySet();
		Iterator iterator = set.iterator();
		String currencyUnit;
		while (iterator.hasNext()) {
			currencyUnit = (String) iterator.next();
			StringValue name = new StringValue(currencyUnit);
			list.add(name);
		}

		return list;
	}

}
