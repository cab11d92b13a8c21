/*
 * A conditional with no else branch: the right operand is evaluated only when the left operand is
 * a kind-1 value whose boolean is true.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.BooleanValue;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpIf extends BaseExpression {

  public OpIf() {
    new Vec2();
  }

  public final Value evaluate() {
    if ((left == null) || (right == null) || checkAborted())
      return null;

    Value input;
    
    // A false condition, a non-boolean kind or a null condition gives null, as does an abort
    // detected before anything is evaluated.
    if (((input = left.evaluate()) != null) &&
        (input.getKind() == 1) &&
        ((BooleanValue)input).value == true) {
      Value result = right.evaluate();
        return result;
    }
    return null;
  }

}
