/*
 * Returns the 1-based position of the first occurrence of the right string in the left one, or 0
 * if absent; both operands must be of kind 13.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpFirstIndexOf extends BaseExpression {
	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}
		Value ret1 = left.evaluate();
		Value ret2 = right.evaluate();

		if (ret1 == null || ret1.getKind() != 13) {
			return null;
		}
		if (ret2 == null || ret2.getKind() != 13) {
			return null;
		}

		StringValue str1 = (StringValue) ret1;
		StringValue str2 = (StringValue) ret2;

		Complex result = newComplex();
		// indexOf is 0-based and gives -1 when absent, so "l" in "hello" gives 3 and "z" gives 0.
		result.setReal(str1.text.indexOf(str2.text) + 1);

		return result;
	}
}
