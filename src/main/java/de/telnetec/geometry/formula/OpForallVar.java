/*
 * A loop variant in which the right operand is the loop variable and the body is a term handed in
 * through visit.
 */
package de.telnetec.geometry.formula;

import app.geometry.ResultVisitor;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpForallVar extends OpForall implements ResultVisitor {
  public ValueNode bodyTerm;

  public final void visit(ValueNode term) {
    bodyTerm = term;
  }
  
  /**
   * visit must have supplied bodyTerm first; otherwise null is returned before prepare runs.
   */
  public final Value evaluate() {
	if ((left == null) || (right == null) || (bodyTerm == null))
		return null;
    return super.evaluate();
  }

  public final void prepare() {
      set = ValueNode.payloadOf(left.evaluate());
      body = bodyTerm;
      variable = right;
  }

}
