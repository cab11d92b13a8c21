/*
 * Evaluates its operand and, if the result is a ListValue, returns what ComplexOps.floorValue
 * makes of it; otherwise it returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Formula;
import app.geometry.ListValue;
import app.geometry.Value;

public class OpFloor extends Formula {
    public final Value evaluate() {
        if (operand == null) {
            return null;
        }
        Value ret = evaluateOperand(operand);
        if (ret == null || !(ret instanceof ListValue)) {
            return null;
        }
        return (Value) ComplexOps.floorValue((ListValue) ret);
    }
}
