package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

/**
 * Updates simulation-time variables on evaluation.
 *
 * <p>Resets "simulationtime" to zero and "timestamp" to the current system time.</p>
 */
public final class SimulationTimeUpdater extends NullaryFunction {
  /**
   * Updates the simulation time and timestamp on demand.
   *
   * <ul>
   *   <li>Sets the value of "simulationtime" in the element’s attributes to 0.0.</li>
   *   <li>Sets the value of "timestamp" in the element’s attributes to the current time in milliseconds.</li>
   * </ul>
   *
   * @return Always returns {@code null}, since values are updated in place.
   */
  public final Value evaluate() {
    Variable simulationTime = this.owner.sceneUpdater.lookup("simulationtime");
    // Writing re changes the variable only if evaluate returns its stored Complex. Any other value
    // type throws ClassCastException.
    Complex simCoord = (Complex) simulationTime.evaluate();
    simCoord.re = 0.0d;
    Variable timestamp = this.owner.sceneUpdater.lookup("timestamp");
    Complex tsCoord = (Complex) timestamp.evaluate();
    tsCoord.re = (double) System.currentTimeMillis();
    // Both variables are changed by side effect only, and callers receive null.
    return null;
  }
}
