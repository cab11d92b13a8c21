package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

/**
 * Returns the time in seconds elapsed since the value stored in the
 * "timestamp" variable.
 */

public final class ElapsedTimeFormula extends NullaryFunction {

    public final Value evaluate() {
	Complex e = newComplex();
	Variable tsE = owner.sceneUpdater.lookup("timestamp");
	// The timestamp's real part is in milliseconds: stored 1000 at now 4500 gives 3.5 seconds.
	e.re = -((Complex) tsE.evaluate()).re
		+ System.currentTimeMillis();

	e.re /= 1000.0;

	return e;
    }
}
