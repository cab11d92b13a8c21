/*
 * Answers whether the operand is a kind-14 list whose isAllComplex check holds. Any other result,
 * including null, gives false, and only a missing operand gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

public class OpIsNumberVector extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;
    Value input = operand.evaluate();
    BooleanValue result=newBoolean();
    if (input != null && (input.getKind() == 14 )) {
    	GeoList list = (GeoList) input;
    	result.value =list.isAllComplex();
    	return result;
    }
    result.value=false;
    return result;
  }

}
