/*
 * Returns the imaginary part of a list value, computed by ComplexOps.imagPartValue; input that is
 * not a ListValue gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Formula;
import app.geometry.ListValue;
import app.geometry.Value;

public class OpIm extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    if ((input = evaluateOperand(operand)) != null && (input instanceof ListValue)) {
      return (Value)ComplexOps.imagPartValue((ListValue)input);
    }
    
    return null;
  }

}
