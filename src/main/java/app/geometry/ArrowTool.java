/*
 * Evaluates its operand and passes on only a list that is a triangle or a line, simplified and
 * with its flags set to 1. Any other result, or a missing operand, yields null.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class ArrowTool extends Formula {
	public ArrowTool() {
		new Vec();
	}

	public final Value evaluate() {
		if (super.operand == null) {
			return null;
		} else {
			Value result;
			if ((result = super.operand.evaluate()) != null && result.getKind() == 14 && (((GeoList) result).isTriangle() || ((GeoList) result).isLine())) {
				GeoList list;
				(list = (GeoList) ((GeoList) result).simplify()).flags = 1;
				return list;
			}
			return null;
		}
	}
}
