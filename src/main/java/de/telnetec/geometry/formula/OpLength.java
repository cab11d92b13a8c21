/*
 * Returns a number: the element count of a list or the character count of a string.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpLength extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    // The operand is evaluated twice. The first result is unwrapped by payloadOf for the list test
    // and the second is used as is for the string test, so the list test is tried first.
    input = ValueNode.payloadOf(operand.evaluate());
    Value inputN = operand.evaluate();
    
    if ((input != null) && (input.getKind() == 14)) {
       GeoList liste = (GeoList)input;
       Complex result = newComplex();
       result.setReal(liste.size());
       return result;
    }

    if ((inputN != null) && (inputN.getKind() == 13)) {
       StringValue liste = (StringValue)inputN;
       Complex result = newComplex();
       // e.g. "abc" gives 3; other kinds give null.
       result.setReal(liste.text.length());
       return result;
    }
    

    return null;
  }

}
