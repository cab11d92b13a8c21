package app.geometry;

import de.telnetec.math.Complex;

/**
 * isreal(x): true for a number whose imaginary part is near zero.
 */
public final class RealPredicate extends DerivedNode {

	public final void bindResult(BooleanValue result, Value value) {
		result.value = value.getKind() == 2 && ((Complex) value).isApproxReal();
	}
}
