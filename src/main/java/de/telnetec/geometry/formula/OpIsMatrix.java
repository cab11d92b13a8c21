/*
 * Returns true for a kind-14 list whose getInnerSize is not -1, false for other such lists, and
 * null for anything not of kind 14.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

public class OpIsMatrix extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;
    Value input;
    if ((input = operand.evaluate()) != null && (input.getKind() == 14)) {
    	GeoList list = (GeoList) input;
    	BooleanValue result = newBoolean();
    	result.value = (list.getInnerSize()!=-1);
    	return result;
    }
    return null;
  }

}
