/*
 * Derived boolean node that tests the parity of a numeric input.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class IntegerParityEvaluator extends DerivedNode {
	public final void bindResult(BooleanValue flags, Value inner) {
		// true only for real even integers
		if (inner.getKind() == 2) {
			final Complex c = (Complex)inner;
			// Halving test: re 4 gives floor(2) == 2, so true. re 3 gives floor(1.5) = 1, which is
			// not 1.5, so false.
			flags.value = (c.isApproxReal() && Math.floor(c.re / 2) == c.re / 2);
		} else {
			flags.value = false;
		}
	}
}
