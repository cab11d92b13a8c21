package app.geometry;

import de.telnetec.math.Complex;

/**
 * A function of one complex number, such as sin or sqrt. On a list it works on each entry, and
 * nested lists are followed; entries that are neither numbers nor lists become null.
 */
public abstract class BaseOp extends Formula {

	/**
	 * Writes the function's value at x into result.
	 */
	public abstract void apply(Complex result, Complex x);

	public Value evaluate() {
		if (operand == null) {
			return null;
		}
		return applyTo(evaluateOperand(operand));
	}

	private Value applyTo(Value v) {
		if (v == null) {
			return null;
		}
		if (v.getKind() == 2) {
			Complex c = newComplex();
			apply(c, (Complex) v);
			return c;
		}
		if (v.getKind() == 14) {
			GeoList in = (GeoList) v;
			GeoList out = newList();
			for (int i = 0; i < in.size(); i++) {
				out.add(applyTo(ValueNode.payloadOf((Value) in.get(i))));
			}
			return out;
		}
		return null;
	}
}
