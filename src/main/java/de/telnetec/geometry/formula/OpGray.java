/*
 * Turns a number into a grey colour: a kind-2 input yields a list of three equal components, each
 * the real part clamped to 0..1; other inputs give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpGray extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    if ((input = operand.evaluate()) != null && (input.getKind() == 2)) {
      GeoList result = new GeoList();
      // Clamping example: real part 1.7 gives 1, -0.2 gives 0 and 0.4 stays 0.4; the imaginary
      // part is ignored.
      result.add(new Complex(Math.max(0, Math.min(1, ((Complex)input).re)), 0.0));
      result.add(new Complex(Math.max(0, Math.min(1, ((Complex)input).re)), 0.0));
      result.add(new Complex(Math.max(0, Math.min(1, ((Complex)input).re)), 0.0));
      return result;
    }
    
    return null;
  }

}
