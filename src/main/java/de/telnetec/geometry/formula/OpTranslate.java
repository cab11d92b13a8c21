/*
 * When the operand is a line, returns its asLine form and, while suppressOutput is set, hands the
 * drawer two bi-quaternions built from its components. m2 differs from m1 only by negated line
 * components, and both are reused across calls rather than allocated per evaluation.
 */
package de.telnetec.geometry.formula;

import app.geometry.BiQuaternion;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpTranslate extends Formula {
	public BiQuaternion m1, m2;

	public OpTranslate() {
		m1 = new BiQuaternion();
		m2 = new BiQuaternion();
	}

	public final Value evaluate() {
		if (operand == null)
			return null;

		Value line;
		if ((line = evaluateOperand(operand)) != null
				&& line.getKind() == 14
				&& ((GeoList) line).isLine()) {
			Vec2 l = ((GeoList) line).asLine();
			if (suppressOutput) {
				m1.assignComponents(1, 0, 0, 0, l.real1, l.imag1, 0, 0, 1, 0,
						-l.real2, -l.imag2, 0, 0, 0, 0, 1, 0);
				m2.assignComponents(1, 0, 0, 0, -l.real1, -l.imag1, 0, 0, 1, 0,
						l.real2, l.imag2, 0, 0, 0, 0, 1, 0);
				owner.drawer.applyTransform(m1, m2);
			}
			return l;
		}

		return null;
	}
}
