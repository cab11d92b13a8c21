package app.geometry;

import de.telnetec.math.Vec;

/**
 * A value that the element-wise number operations (rounding, real and imaginary part) accept:
 * numbers, vectors and lists.
 */
public interface ListValue extends Value {

	/** The three numbers of a list as a Vec; values that are no list of three numbers give null. */
	public default Vec asTriangle() {
		return null;
	}
}
