/*
 * Runs a loop over a list. The left operand is evaluated into the collection and the right operand
 * is the body, and each element is bound in turn to a loop variable before the body is evaluated.
 * prepare fills set, body and variable, isWellFormed checks them, and evaluate returns the result
 * of the last pass.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpForall extends BaseExpression {

  /**
   * Requires set to be of kind 14 (later cast to GeoList) and variable to be of kind 8 (later cast
   * to Variable); a null or any other kind makes evaluate return null.
   */
  public final boolean isWellFormed() {
    if ((set != null) && (set.getKind() == 14)
        && (variable != null) && (variable.getKind() == 8)) {
      return true;
    }
    return false;
  }

  public Value set;
  public ValueNode body, variable;

  /**
   * Must run before isWellFormed, because it fills the three fields that the check reads;
   * subclasses override it to take body and variable from elsewhere.
   */
  public void prepare() {
    set = ValueNode.payloadOf(left.evaluate());
    body = right;
    variable = getRealVariable();
  }

  public Value evaluate() {
    if ((left == null) || (right == null))
      return null;
    prepare();
    if (!isWellFormed())
      return null;

    GeoList setlist = (GeoList) set;
    Value element, result = null;

    ((Variable) variable).pushFrame();
    // The variable's frame is pushed before the loop and popped after it, so the binding stays
    // local to the loop. The loop stops early once checkAborted reports true; with an empty list
    // the body never runs and null is returned.
    for (int i = 0; i < setlist.size() && !checkAborted(); i++) {
      element = (Value) setlist.get(i);
      ((Variable) variable).assignValue(element);
      result = body.evaluate();
    }
    ((Variable) variable).popFrame();
    // Only the last pass is kept, e.g. for a three-element list the body's value for the third
    // element.
    return result;
  }

}
