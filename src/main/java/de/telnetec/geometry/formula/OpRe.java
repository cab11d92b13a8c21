/*
 * Passes a ListValue operand to ComplexOps.realPartValue and returns its result; a null or
 * non-list operand gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Formula;
import app.geometry.ListValue;
import app.geometry.Value;

public  class OpRe extends Formula {
  
	public final Value evaluate() {
    if (operand==null)
      return null;
    Value a = evaluateOperand(operand);
    if (a== null || !(a instanceof ListValue)) return null;
		return (Value)ComplexOps.realPartValue((ListValue)a);
  }
}
