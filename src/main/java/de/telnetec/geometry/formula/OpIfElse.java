/*
 * A three-operand conditional: the first input must be a kind-1 value read as a boolean, and it
 * selects whether the second or the third input is evaluated and returned.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.TripleOperand;
import app.geometry.Value;

import de.telnetec.math.Vec2;

public class OpIfElse extends TripleOperand {

  public OpIfElse() {
    new Vec2();
  }

  public final Value evaluate() {
    if ((firstInput == null) || (secondInput == null) || (thirdInput == null) || checkAborted())
      return null;

    Value input;
    
    // Only the chosen branch is evaluated, so the other branch's side effects do not happen. A
    // null or non-boolean condition returns null without evaluating either branch.
    if (((input = firstInput.evaluate()) != null) &&
        (input.getKind() == 1)) {
        if (((BooleanValue)input).value) {
  	      Value result = secondInput.evaluate();
  	      return result;
        }
        else {
        	Value result = thirdInput.evaluate();
        	return result;
        }
    }
    return null;
  }

}
