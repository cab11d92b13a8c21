/*
 * Returns a list operand unchanged and, while suppressOutput is set, also passes it to the
 * drawer's addPointList; null or non-list values give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Vec;

public class OpTextColor extends Formula {
	public OpTextColor() {
		new Vec();
	}

	public final Value evaluate() {
		if (operand == null)
			return null;

		Value l;
		if ((l = operand.evaluate()) != null && l.getKind() == 14) {
			if (suppressOutput) {
				owner.drawer.addPointList((GeoList) l);
			}
			return l;
		}

		return null;
	}
}
