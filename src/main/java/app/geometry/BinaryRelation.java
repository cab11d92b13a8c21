/*
 * Evaluates a two-operand comparison and leaves the decision to the subclass's compareComplex or
 * compareStrings. Both operands must yield the same supported kind: kind 2 values are cast to
 * Complex and kind 13 values to StringValue. A missing operand, mixed or other kinds, or a
 * non-real complex gives null.
 */
package app.geometry;

import de.telnetec.math.Complex;

public abstract class BinaryRelation extends BaseExpression {

    public final Value evaluate() {
		if (left == null || right == null) {
            return null;
        }

		Value g1 = left.evaluate();
		Value g2 = right.evaluate();

		if (g1 != null && g1.getKind() == 2 
                && g2 != null && g2.getKind() == 2) {
			BooleanValue pr = newBoolean();
			Complex c1 = (Complex)g1;
			Complex c2 = (Complex)g2;
			// Both numbers must be approximately real, so comparing 1+2i with 3 returns null
			// rather than false, and the BooleanValue allocated above is dropped.
			if (c1.isApproxReal() && c2.isApproxReal()) {
                pr.value = compareComplex(c1, c2);
			} else {
                return null;
            }
			return pr;
		}
		if (g1 != null && g1.getKind() == 13 
                && g2 != null && g2.getKind() == 13) {

			BooleanValue pr = newBoolean();
			StringValue s1 = (StringValue)g1;
			StringValue s2 = (StringValue)g2;
			pr.value = compareStrings(s1.text, s2.text);
			return pr;
		}
		return null;
	}

    /**
     * Compares the properly typed complex numbers.
     */
    public abstract boolean compareComplex(Complex c1, Complex c2);

    /**
     * Compare two given strings.
     */
    public abstract boolean compareStrings(String s1, String s2);
}
