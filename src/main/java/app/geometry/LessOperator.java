/*
 * Less-than relation: complex values compare by real part only, and strings by compareTo order.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class LessOperator extends BinaryRelation {

	public final boolean compareComplex(Complex x, Complex y) {
		boolean result;
		return (result = x.re < y.re);
	}
    public final boolean compareStrings(String x, String y) {
		if (x.compareTo(y) < 0) return true; else return false;
	}

}
