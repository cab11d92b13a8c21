/*
 * Returns a complex operand unchanged and, while suppressOutput is set, passes its real part to
 * the drawer's addScalarItem; other values give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpTextSize extends Formula {
	public final Value evaluate() {
		if (operand == null)
			return null;

		Value l;
		Complex factor;
		if ((l = operand.evaluate()) != null && l.getKind() == 2) {
			factor = (Complex) l;
			if (suppressOutput) {
				owner.drawer.addScalarItem(factor.re);
			}
			return factor;
		}

		return null;
	}
}
