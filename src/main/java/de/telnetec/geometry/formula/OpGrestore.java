/*
 * Restores the drawer state saved by an earlier save call and yields no value.
 */
package de.telnetec.geometry.formula;

import app.geometry.NullaryFunction;
import app.geometry.Value;

public class OpGrestore extends NullaryFunction {
  public final Value evaluate() {
    owner.drawer.restore();
    return null;
  }
}
