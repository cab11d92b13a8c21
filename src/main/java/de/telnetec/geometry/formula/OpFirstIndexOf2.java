/*
 * Like the two-string search, but it starts at a 1-based position taken from the third operand,
 * which must be of kind 2.
 */
package de.telnetec.geometry.formula;

import app.geometry.StringValue;
import app.geometry.TripleOperand;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpFirstIndexOf2 extends TripleOperand {
	public final Value evaluate() {
		if (firstInput == null || secondInput == null || thirdInput == null) {
			return null;
		}
		Value ret1 = firstInput.evaluate();
		Value ret2 = secondInput.evaluate();
		Value ret3 = evaluateOperand(thirdInput);

		if (ret1 == null || ret1.getKind() != 13) {
			return null;
		}
		if (ret2 == null || ret2.getKind() != 13) {
			return null;
		}
		if (ret3 == null || ret3.getKind() != 2) {
			return null;
		}

		StringValue str1 = (StringValue) ret1;
		StringValue str2 = (StringValue) ret2;

		Complex result = newComplex();
		// Searching "abcabc" for "b" from 3 calls indexOf("b", 2), which returns 4, giving 5. A
		// start below 1 searches from the beginning, and a start past the end gives 0.
		result.setReal(str1.text.indexOf(str2.text,
				(int) ((Complex) ret3).re - 1) + 1);

		return result;
	}
}
