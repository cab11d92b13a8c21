package app.geometry;

import de.telnetec.math.Complex;

/**
 * ">": compares real parts of numbers, and texts lexicographically by UTF-16 code units.
 */
public final class GreaterOperator extends BinaryRelation {

	public final boolean compareComplex(Complex x, Complex y) {
		return x.re > y.re;
	}

	public final boolean compareStrings(String x, String y) {
		return x.compareTo(y) > 0;
	}
}
