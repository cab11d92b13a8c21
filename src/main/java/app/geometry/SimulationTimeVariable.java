/*
 * Evaluates to a fresh complex whose real part is the scene's simulationtime value scaled down;
 * 2500 gives 2.5.
 */
package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

/**
 * Yields the "simulationtime" variable divided by 1000.
 */
public final class SimulationTimeVariable extends NullaryFunction {
	
    public final Value evaluate() {
		Complex c = this.newComplex();
		Variable var = this.owner.sceneUpdater.lookup("simulationtime");
		c.re = ((Complex)var.evaluate()).re / 1000.0;
		return c;
	}
}
