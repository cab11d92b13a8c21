/*
 * Saves the drawer's current state so that a later restore can return to it; yields no value.
 */
package de.telnetec.geometry.formula;

import app.geometry.NullaryFunction;
import app.geometry.Value;

public class OpGsave extends NullaryFunction {
  public final Value evaluate() {
    owner.drawer.save();
    return null;
  }
}
