/*
 * Sets result true only for a kind 2 argument that is approximately real with an odd real part: re
 * 5 gives floor(2) equal to 2, but re 4 gives 1.0 against 1.5.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class ComplexOddPredicate extends DerivedNode {

	public final void bindResult(BooleanValue result, Value argument) {
		if (argument.getKind() == 2) {
			Complex complex = (Complex) argument;
			boolean isOdd = complex.isApproxReal();
			if (isOdd) {
				double d1 = Math.floor((complex.re - 1) / 2);
				double d2 = (complex.re - 1) / 2;
				isOdd = d1 == d2;
			}
			result.value = isOdd;
		} else
			result.value = false;
	}

	public ComplexOddPredicate() {
	}
}
