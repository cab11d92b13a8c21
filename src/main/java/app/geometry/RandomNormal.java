package app.geometry;

import de.telnetec.math.Complex;

/**
 * randomnormal(): a real number drawn from the standard normal distribution (mean 0, deviation
 * 1), from the generator shared in ValueCompare.
 */
public final class RandomNormal extends NullaryFunction {

	public final Value evaluate() {
		Complex z = newComplex();
		z.setComponents(ValueCompare.random.nextGaussian(), 0.0);
		return z;
	}
}
