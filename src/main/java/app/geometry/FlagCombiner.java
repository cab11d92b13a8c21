/*
 * Combines two boolean values with a non-short-circuit OR.
 */
package app.geometry;

public final class FlagCombiner extends BinaryOperation {
	public final boolean combine(BooleanValue left, BooleanValue right) {
		return left.value | right.value;
	}
}
