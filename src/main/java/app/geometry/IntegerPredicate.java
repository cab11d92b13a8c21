package app.geometry;

import de.telnetec.math.Complex;

/**
 * isinteger(x): true for a near-real number whose real part is a whole number.
 */
public final class IntegerPredicate extends DerivedNode {

	public final void bindResult(BooleanValue result, Value value) {
		if (value.getKind() == 2) {
			Complex c = (Complex) value;
			result.value = c.isApproxReal() && Math.floor(c.re) == c.re;
		} else {
			result.value = false;
		}
	}
}
