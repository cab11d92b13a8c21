/*
 * Returns the transpose of a list operand, read through ValueNode.payloadOf; a missing operand or
 * any non-list value gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpTranspose extends Formula {
	public final Value evaluate() {
		if (operand == null)
			return null;

		Value l;
		if ((l = ValueNode.payloadOf(operand.evaluate())) != null
				&& l.getKind() == 14) {
			return ((GeoList) l).transpose();
		}

		return null;
	}
}
