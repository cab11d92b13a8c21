/*
 * Evaluates to a new complex number whose real part is the next double from ValueCompare.random
 * and whose imaginary part is zero.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class RandomPoint extends NullaryFunction
{
    public final Value evaluate()
    {
        Complex z = newComplex();

        z.setComponents(
            ValueCompare.random.nextDouble(), 0.0);

        return z;
    }
}
